/*
 * Process-wide singleton that keeps the most recently registered activity through a weak
 * reference, so it does not keep a finished activity alive; getTopActivity returns null before any
 * registration or once the activity is collected.
 */
package mellario.com.digitalclockdomo.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityManager {

    private ActivityManager() {
    }

    private static ActivityManager activityManager = new ActivityManager();
    private WeakReference<Activity> topActivity;

    public static ActivityManager getInstance() {
        return activityManager;
    }

    public Activity getTopActivity() {
        return topActivity != null ? topActivity.get() : null ;
    }

    public void setTopActivity(Activity topActivity) {
        this.topActivity = new WeakReference<Activity>(topActivity);
    }


}
