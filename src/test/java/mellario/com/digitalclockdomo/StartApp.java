package mellario.com.digitalclockdomo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a user would, under Robolectric as its host: launches the manifest's
 * launcher activity, lets the clock run a few seconds, prints what the screen shows and writes
 * a picture of it to target/screen.png. Run only when asked (see README), not in the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class StartApp {

    @After
    public void tearDown() {
        AppHost.reset();
    }

    @Test
    public void start() throws Exception {
        // Replacement servers run by hand (stubs/server, see README): each property writes the
        // app's setting for one of them, e.g. -DtimezoneUrl=http://127.0.0.1:8090/timezone,
        // -DweatherUrl=http://127.0.0.1:8080/v1/public/yql, -DthemeServer=http://localhost:8000/,
        // -DupdateServer=http://127.0.0.1:8070/.
        setting("timezoneUrl", com.mellario.linkworldclock.util.OKHttpHelper.TIMEZONE_URL_KEY);
        setting("weatherUrl", Constants.WEATHER_SERVER_URL);
        setting("themeServer", Constants.THEME_SERVER_URL);
        setting("updateServer", Constants.UPDATE_SERVER_URL);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, PackageManager.MATCH_ALL).get(0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        // -Dpage=N swipes to the N-th clock page (page 4, London, shows UTC).
        Integer page = Integer.getInteger("page");
        if (page != null) {
            ((ViewPager) activity.findViewById(R.id.cvp_view_pager_main)).setCurrentItem(page);
        }
        AppHost.advance(Integer.getInteger("seconds", 3));

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        System.out.println("== " + activityClass.getName() + " shows:");
        printShown(screen);
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    private static void setting(String property, String key) {
        if (System.getProperty(property) != null) {
            SharePreferenceUtil.putString(key, System.getProperty(property));
        }
    }

    /** Prints the texts on the screen (not those of the pages the pager keeps beside it). */
    private static void printShown(View view) {
        if (!view.isShown() || view.getParent() instanceof ViewPager
                && view.getLeft() != ((ViewPager) view.getParent()).getScrollX()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printShown(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
