package mellario.com.digitalclockdomo.utils;

import android.app.Activity;
import android.content.Context;

import com.jaeger.library.StatusBarUtil;

/**
 * Status bar helpers for screens that draw their content under a transparent status bar.
 */
public class ToolbarUtils {

    /**
     * Height of the system status bar in pixels, 0 when the platform does not name one.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Makes the status bar transparent and lets the content extend under it, as MainActivity does.
     */
    public static void setStatusBar(Activity activity) {
        StatusBarUtil.setTranslucent(activity, 0);
    }
}
