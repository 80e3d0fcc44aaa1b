/*
 * Tests the background chooser opened from the skin screen, for a paid user started with
 * SkinActivityTest.start(true). One test writes a striped PNG into the media store and picks it
 * through the photo selector and the cropper. It checks the saved crop's ratio and centre, its new
 * tile, that it becomes the main page background, and that deleting it removes both the tile and
 * the file. The other test serves a themes folder with ThemeServer, points the app at it, and
 * checks that the last tile downloads one more theme with a progress ring. tearDown stops any
 * server and resets AppHost.
 */
package mellario.com.digitalclockdomo.theme;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;

import mellario.com.digitalclockdomo.AppHost;
import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.activity.MainActivity;
import mellario.com.digitalclockdomo.activity.SkinActivity;
import mellario.com.digitalclockdomo.activity.SkinActivityTest;
import mellario.com.digitalclockdomo.theme.cropper.CustomImageActivity;
import mellario.com.digitalclockdomo.theme.photoablumlib.PhotoSelectorActivity;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;
import server.ThemeServer;

import static mellario.com.digitalclockdomo.activity.SkinActivityTest.back;
import static mellario.com.digitalclockdomo.activity.SkinActivityTest.follow;
import static mellario.com.digitalclockdomo.activity.SkinActivityTest.tile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Backgrounds, from the skin icon of the clock page, as a paid user (the background button is
 * a paid part; SkinActivityTest shows it locked for others).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class ThemeBackgroundActivityTest {
    /**
     * The media store row, the photo bytes and the granted permission all go through this
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null in the photo test, which is why tearDown checks it first.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            // A delay of 0 stops the server at once, without waiting for open exchanges.
            server.stop(0);
        }
        AppHost.reset();
    }

    @Test
    public void addedPhotoIsCroppedSavedListedChosenAndDeleted() throws Exception {
        // Inserting the row gives the uri that the PNG bytes are then written to.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo());
        // i % 400 is the column. Columns 0 to 99 and 300 to 399 are red, and 100 to 299 are blue.
        int[] pixels = new int[400 * 300];   // blue, between red bands left and right
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i % 400 < 100 || i % 400 >= 300 ? 0xff993333 : 0xff336699;
        }
        Bitmap photo = Bitmap.createBitmap(pixels, 400, 300, Bitmap.Config.ARGB_8888);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            // PNG is lossless, so the stripe colours survive exactly; the quality argument does
            // not apply to PNG.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granted before the selector opens, since it reads external storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        MainActivity main = SkinActivityTest.start(true);
        SkinActivity skin = SkinActivityTest.openSkin(main);
        ThemeBackgroundActivity backgrounds = openBackgrounds(skin);
        // The tile count before adding, compared after the save and after the delete.
        int tiles = count(backgrounds);
        tile(backgrounds, R.id.recycler_view, 0).performClick();       // add a photo
        PhotoSelectorActivity photos = follow(backgrounds, PhotoSelectorActivity.class);
        ((GridView) photos.findViewById(R.id.photoablumlib_grid)).getChildAt(0).findViewById(R.id.img_photo).performClick();
        CustomImageActivity crop = follow(photos, CustomImageActivity.class);
        crop.findViewById(R.id.cropImageView_btn_next).performClick();
        // Next must close both the cropper and the selector.
        assertTrue(crop.isFinishing() && photos.isFinishing());
        // Robolectric does not deliver activity results on its own. The selector's intent and
        // result code are handed to the backgrounds screen, with no data.
        shadowOf(backgrounds).receiveResult(photos.getIntent(), shadowOf(photos).getResultCode(), null);
        // Lets the work that saves and lists the crop run.
        AppHost.advance(1);

        // The first file listed in the custom theme folder is taken as the crop.
        File[] saved = GlobalConfigure.getInstance().getCustomThemeFilePath().listFiles();
        Bitmap cropped = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(tiles + 1, count(backgrounds));
        // Cross-multiplying checks that width / height equals the screen's ratio without integer
        // division.
        assertEquals(GlobalConfigure.getInstance().screenWidth() * cropped.getHeight(),
                GlobalConfigure.getInstance().screenHeight() * cropped.getWidth());  // the screen's ratio
        // At the screen's portrait ratio, a full-height cut from the middle keeps about 138 of the
        // 400 source columns (x 131 to 269), all of them blue. So column 1 matches the centre; a
        // cut from the left edge would start red.
        assertEquals(cropped.getPixel(cropped.getWidth() / 2, 100), cropped.getPixel(1, 100));  // cut from the middle

        tile(backgrounds, R.id.recycler_view, 1).performClick();       // the new photo, first
        back(skin, backgrounds, R.id.iv_ok_themeBg);
        back(main, skin, R.id.iv_back_skin);
        Bitmap shown = ((BitmapDrawable) main.findViewById(R.id.cl_root_view_main).getBackground()).getBitmap();
        // One pixel checks that the main page background was taken from the crop.
        assertEquals(cropped.getPixel(100, 100), shown.getPixel(100, 100));

        backgrounds = openBackgrounds(SkinActivityTest.openSkin(main));
        ((View) tile(backgrounds, R.id.recycler_view, 1).getParent()).findViewById(R.id.border_deleteSelect_btn).performClick();
        backgrounds.findViewById(R.id.iv_ok_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.advance(1);
        assertEquals(tiles, count(backgrounds));
        // After the delete the folder lists no files at all.
        assertArrayEquals(new String[0], GlobalConfigure.getInstance().getCustomThemeFilePath().list());
    }

    @Test
    public void lastTileDownloadsNetworkThemesWithProgress() throws Exception {
        // Port 0 lets the system pick a free port. The folder path is relative to the working
        // directory.
        server = ThemeServer.start(0, new File("stubs/server/themes"));
        // Set before the clock page starts, so the skin screens read this server's address.
        SharePreferenceUtil.putString(Constants.THEME_SERVER_URL, "http://localhost:" + server.getAddress().getPort() + "/");
        MainActivity main = SkinActivityTest.start(true);
        SkinActivity skin = SkinActivityTest.openSkin(main);
        ThemeBackgroundActivity backgrounds = openBackgrounds(skin);     // fetches the first pack
        awaitNetworkThemes(2);
        int tiles = count(backgrounds);   // add, presets, 2 network themes, more
        // The last tile is the one that fetches more.
        View more = tile(backgrounds, R.id.recycler_view, tiles - 1);
        more.performClick();
        RecyclerView grid = backgrounds.findViewById(R.id.recycler_view);
        // A layout pass at the grid's current size, with no resize, so the views show the state
        // the click set while the download is still running.
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());   // before the download ends
        assertEquals(View.VISIBLE, ((View) more.getParent()).findViewById(R.id.ic_skin_loadingSeekbar).getVisibility());
        awaitNetworkThemes(3);
        assertEquals(tiles, count(backgrounds));   // the third theme took the tile's place
        for (int i = 1; i < tiles; i++) {   // each theme shows its preview and button, with no ring
            ImageView button = (ImageView) tile(backgrounds, R.id.recycler_view, i);
            View item = (View) button.getParent();
            // 0 is View.VISIBLE and 8 is View.GONE. Each theme shows its preview and its button,
            // fitted to the end, and hides the ring. The loop starts at 1 to skip the add tile.
            assertEquals("tile " + i, "0 0 FIT_END 8", item.findViewById(R.id.border_item_img).getVisibility() + " "
                    + button.getVisibility() + " " + button.getScaleType() + " " + item.findViewById(R.id.ic_skin_loadingSeekbar).getVisibility());
        }

        int lagoon = 0;
        // The loop has no bound; if the id is missing, get throws and the test fails.
        while (!DigitalThemeManager.getInstance().getAllDigitalThemes().get(lagoon).getDigitaId().equals("network_lagoon")) {
            lagoon++;
        }
        // The grid is one ahead of the theme list because the add tile comes first.
        tile(backgrounds, R.id.recycler_view, lagoon + 1).performClick();   // the new theme
        back(skin, backgrounds, R.id.iv_ok_themeBg);
        back(main, skin, R.id.iv_back_skin);
        Bitmap shown = ((BitmapDrawable) main.findViewById(R.id.cl_root_view_main).getBackground()).getBitmap();
        assertEquals(0xff006064, shown.getPixel(12, 12));   // stubs/server/themes/picture2/bg_lagoon.png
    }

    private static ContentValues photo() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "photo.png");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        return values;
    }

    private static ThemeBackgroundActivity openBackgrounds(SkinActivity skin) {
        skin.findViewById(R.id.iv_bg_skin).performClick();
        return follow(skin, ThemeBackgroundActivity.class);
    }

    /**
     * Counts adapter items, so tiles scrolled out of view count too.
     */
    private static int count(ThemeBackgroundActivity backgrounds) {
        return ((RecyclerView) backgrounds.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    private static void awaitNetworkThemes(int count) {
        // Waits until at least count network themes exist.
        AppHost.await("the network themes", () -> DigitalThemeManager.getInstance().getNetworkDigitalThemes().size() >= count);
        // Runs what the fetch posted before the check.
        AppHost.advance(1);
        // Equality, not at least, so a fetch that brings an extra theme fails the test.
        assertEquals(count, DigitalThemeManager.getInstance().getNetworkDigitalThemes().size());
    }
}
