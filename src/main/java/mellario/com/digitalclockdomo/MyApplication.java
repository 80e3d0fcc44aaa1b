package mellario.com.digitalclockdomo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.appsflyer.AppsFlyerLib;
import com.cysano.common.Common;
import com.facebook.FacebookSdk;
import com.mellario.linkworldclock.WorldClockApplication;

import mellario.com.digitalclockdomo.bean.GooglePayManager;
import mellario.com.digitalclockdomo.utils.ActivityManager;

/**
 * The application: the world-clock application (static context, LitePal, default clocks) plus
 * what the clock needs started once per process.
 */
public class MyApplication extends WorldClockApplication {

    public static final String NOTIFICATION_CHANNEL = "ClassNotification";
    public static final String SERVICE_NOTIFICATION_CHANNEL = "ServiceNotification";

    @Override
    public void onCreate() {
        super.onCreate();
        Common.init(this);
        // The tracking SDKs of EventTrackingConfigure: Facebook's app events (its app id is
        // manifest meta-data; the library's own start-up provider is not in this build) and
        // AppsFlyer.
        FacebookSdk.sdkInitialize(this);
        AppsFlyerLib.getInstance().init(getString(R.string.appsflyer_dev_key), null, this);
        GlobalConfigure.getInstance();
        // The channels of the alarm and timer notifications and, quiet, of the foreground services.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(
                    NOTIFICATION_CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
            manager.createNotificationChannel(new NotificationChannel(SERVICE_NOTIFICATION_CHANNEL,
                    getString(R.string.service_notification_channel), NotificationManager.IMPORTANCE_LOW));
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

    /**
     * What a foreground service shows while it runs: from API 26 it must have a channel (and
     * always an icon), or startForeground fails.
     */
    public static Notification getServiceNotification(Context context) {
        return new NotificationCompat.Builder(context, SERVICE_NOTIFICATION_CHANNEL)
                .setSmallIcon(R.mipmap.ic_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .build();
    }
}
