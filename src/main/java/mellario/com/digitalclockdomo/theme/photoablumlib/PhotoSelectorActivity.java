/*
 * Builds an ImageDir of the type passed by launchActivityForResult and hands it to
 * PhotoSelectorAdapter, so the adapter and this screen share one file list and one selection list.
 * Files are loaded from MediaStore only once storage can be read, either right away or after the
 * permission callback. The adapter reports taps and checks back through the listener methods,
 * which launch the crop screen under REQUEST_CODE_CROP.
 */
package mellario.com.digitalclockdomo.theme.photoablumlib;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;

import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.theme.cropper.CustomImageActivity;
import mellario.com.digitalclockdomo.utils.Permissions;

/**
 * Grid of the device's images (or videos) from MediaStore, newest first. Tapping or checking one
 * opens CustomImageActivity to crop it; a saved crop finishes this screen too.
 */
public class PhotoSelectorActivity extends AppCompatActivity implements PhotoSelectorAdapter.onItemCheckedChangedListener {
    private static final String EXTRA_TYPE = "type";
    private static final int REQUEST_CODE_CROP = 1011;
    private static final int REQUEST_CODE_READ_STORAGE = 1012;

    private ImageDir imageDir;
    private PhotoSelectorAdapter adapter;

    public static void launchActivityForResult(Activity activity, ImageDir.Type type, int requestCode) {
        Intent intent = new Intent(activity, PhotoSelectorActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        // The caller receives this screen's result in its own onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoablumlib_activity_photo_selector);
        // Enums are Serializable, so the type survives the Intent. Without the extra the type is
        // null, and loadFiles then falls back to images because null is not VEDIO.
        imageDir = new ImageDir((ImageDir.Type) getIntent().getSerializableExtra(EXTRA_TYPE));
        adapter = new PhotoSelectorAdapter(this, imageDir);
        adapter.setOnItemCheckdedChangedListener(this);
        ((GridView) findViewById(R.id.photoablumlib_grid)).setAdapter(adapter);
        findViewById(R.id.photoablumlib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (Permissions.canReadStorage(this)) {
            loadFiles();
        } else {
            // If the user denies the permission, loadFiles never runs and the grid stays empty.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_READ_STORAGE && Permissions.canReadStorage(this)) {
            loadFiles();
        }
    }

    private void loadFiles() {
        Uri uri = imageDir.getType() == ImageDir.Type.VEDIO
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only the DATA column, the file path, is fetched, newest modification first.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        // Clearing first means a repeated load replaces the list instead of appending duplicates.
        imageDir.getFiles().clear();
        // query returns null when no media provider answers.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Index 0 is DATA, the only projected column.
                imageDir.getFiles().add(cursor.getString(0));
            }
            cursor.close();
        }
        // The adapter reads this same list, so a notify is all it needs to redraw.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemCheckChanged(CompoundButton buttonView, boolean isChecked, ImageDir imageDir, String path) {
        if (isChecked) {
            imageDir.selectedFiles.add(path);
            // Checking a tile both records its path and opens the crop screen at once.
            onShowPicture(path);
        } else {
            // remove(Object) drops one matching path. Unchecking does not launch anything.
            imageDir.selectedFiles.remove(path);
        }
    }

    @Override
    public void onShowPicture(String path) {
        CustomImageActivity.launchActivityForResult(this, path, REQUEST_CODE_CROP);
    }

    @Override
    public void onTakePicture(ImageDir imageDir) {
        // The grid has no camera tile, so the adapter never calls this.
    }
}
