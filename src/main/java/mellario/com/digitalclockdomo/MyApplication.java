package mellario.com.digitalclockdomo;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;

import com.cysano.common.Common;
import com.mellario.linkworldclock.WorldClockApplication;

import mellario.com.digitalclockdomo.bean.GooglePayManager;
import mellario.com.digitalclockdomo.utils.ActivityManager;

/**
 * The application: the world-clock application (static context, LitePal, default clocks) plus
 * what the clock needs started once per process.
 */
public class MyApplication extends WorldClockApplication {

    public static final String NOTIFICATION_CHANNEL = "ClassNotification";

    @Override
    public void onCreate() {
        super.onCreate();
        Common.init(this);
        GlobalConfigure.getInstance();
        // The channel of the alarm and timer notifications (and of the foreground services).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    NOTIFICATION_CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // This build is the Google Play one: purchases go through Play Billing.
        GooglePayManager.getInstance().setGooglePlay(true);
        GooglePayManager.getInstance().initGooglePay(this);
        // The resumed activity is the one a ringing alarm shows its dialog over (AlarmService).
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                ActivityManager.getInstance().setTopActivity(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // A screen that has left the front takes no dialog (its state may be saved
                // already): with none in front, AlarmService opens a screen for the alarm.
                if (ActivityManager.getInstance().getTopActivity() == activity) {
                    ActivityManager.getInstance().setTopActivity(null);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
