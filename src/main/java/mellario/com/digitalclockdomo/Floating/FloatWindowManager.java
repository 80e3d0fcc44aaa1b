/*
 * Keeps at most one floating clock window, in static fields shared by every caller.
 * createFloatWindow sizes and places a FloatLedClockView from the display metrics and adds it
 * through the system WindowManager. hide and show only toggle that view's visibility, and
 * removeFloatWindowManager detaches it. Calls other than createFloatWindow do nothing while no
 * window exists, because each first checks floatView.
 */
package mellario.com.digitalclockdomo.Floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.view.FloatLedClockView;

/**
 * Adds, shows, hides and removes the floating clock window (a FloatLedClockView over other apps).
 */
public class FloatWindowManager {

    private static FloatLedClockView floatView;
    private static WindowManager windowManager;
    private static int obtainNumber;

    public static void createFloatWindow(Context context) {
        // A second call while the window exists returns at once, so the view is never added twice.
        if (floatView != null) {
            return;
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenMinLength = Math.min(metrics.widthPixels, metrics.heightPixels);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From API 26 overlays must use TYPE_APPLICATION_OVERLAY; older releases take TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Without focus, key input keeps going to the app underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.START | Gravity.TOP;
        // Half the shorter side wide; the LED face is a third as high, the analog face square,
        // as FloatLedClockView keeps them when scaled.
        params.width = screenMinLength / 2;
        params.height = GlobalConfigure.getInstance().isDigitalTheme() ? params.width / 3 : params.width;
        // For example, on a 1080x1920 screen the width is 540 and a digital face is 180 high. x =
        // (1080 - 540) / 2 = 270 centres it, and y = 480 puts it a quarter of the way down.
        params.x = (metrics.widthPixels - params.width) / 2;
        params.y = metrics.heightPixels / 4;
        floatView = new FloatLedClockView(context);
        floatView.setParams(params, screenMinLength);
        windowManager.addView(floatView, params);
    }

    public static void removeFloatWindowManager() {
        if (floatView != null) {
            windowManager.removeView(floatView);
            // Clearing the reference lets a later createFloatWindow add a new window.
            floatView = null;
        }
    }

    public static void hide() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    public static void show() {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Brings the window back into view.
     */
    public static void updataRedAndDialog(Context context) {
        show();
    }

    public static void addObtainNumer(Context context) {
        obtainNumber++;
    }

    public static void setObtainNumber(Context context, int number) {
        obtainNumber = number;
    }
}
