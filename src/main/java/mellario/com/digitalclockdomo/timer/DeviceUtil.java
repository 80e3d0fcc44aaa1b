package mellario.com.digitalclockdomo.timer;

import android.content.res.Resources;

/**
 * Screen unit conversion for the timer views.
 */
public class DeviceUtil {

    public static float dip2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
