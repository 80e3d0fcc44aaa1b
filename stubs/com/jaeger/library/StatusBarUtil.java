// Stands in for com.jaeger.library.StatusBarUtil (jaeger StatusBarUtil, not served).
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colouring. From API 21 the window's status bar colour is set; on API 19-20 the bar
 * is made translucent and a coloured view of its height is laid under it.
 */
public class StatusBarUtil {
    private static final int DEFAULT_STATUS_BAR_ALPHA = 112;
    private static final String FAKE_BAR_TAG = "StatusBarUtil.fakeStatusBar";

    /** Colours the status bar with color darkened by the default alpha. */
    public static void setColor(Activity activity, int color) {
        setColor(activity, color, DEFAULT_STATUS_BAR_ALPHA);
    }

    /** Colours the status bar with color darkened by statusBarAlpha (0 = unchanged, 255 = black). */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        int barColor = darken(color, statusBarAlpha);
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(barColor);
        } else if (Build.VERSION.SDK_INT >= 19) {
            setFakeStatusBar(activity, barColor);
            // The content keeps below the bar.
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            if (content.getChildCount() > 0) {
                content.getChildAt(0).setFitsSystemWindows(true);
            }
        }
    }

    public static void setColorNoTranslucent(Activity activity, int color) {
        setColor(activity, color, 0);
    }

    /**
     * Lets the content draw under the status bar, covered only by black at statusBarAlpha.
     */
    public static void setTranslucent(Activity activity, int statusBarAlpha) {
        int barColor = Color.argb(statusBarAlpha, 0, 0, 0);
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(barColor);
        } else if (Build.VERSION.SDK_INT >= 19) {
            setFakeStatusBar(activity, barColor);
        }
    }

    /** API 19-20: a translucent status bar with a view of the bar's size and colour under it. */
    private static void setFakeStatusBar(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View bar = decor.findViewWithTag(FAKE_BAR_TAG);
        if (bar == null) {
            bar = new View(activity);
            bar.setTag(FAKE_BAR_TAG);
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            decor.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        bar.setBackgroundColor(color);
    }

    /** Each channel scaled by (1 - alpha / 255), opaque. */
    private static int darken(int color, int alpha) {
        float a = 1 - alpha / 255f;
        return Color.rgb((int) (Color.red(color) * a + 0.5), (int) (Color.green(color) * a + 0.5),
                (int) (Color.blue(color) * a + 0.5));
    }
}
