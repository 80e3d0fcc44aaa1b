/*
 * Keeps a self-rescheduling Runnable on the main looper and a screen-off receiver alive for
 * exactly the service's lifetime: onCreate starts both and onDestroy removes both. Because the
 * Handler uses the main looper, every EventBus post from the tick happens on the main thread.
 */
package mellario.com.digitalclockdomo.googleioclock.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import mellario.com.digitalclockdomo.EventTrackingConfigure;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.activity.LockScreenActivity;
import mellario.com.digitalclockdomo.googleioclock.event.TimeUpdateEvent;

/**
 * The clock's tick: while MainActivity runs it, posts a TimeUpdateEvent at the start of every
 * second over EventBus. It also opens the lock-screen clock when the screen turns off and that
 * setting is on.
 */
public class LyClockService extends Service {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(TimeUpdateEvent.getCurrentTimeUpdateEvent());
            // The delay lands the next run on the next whole second, so handler latency never
            // piles up. For example, at a time ending in .230 s the delay is 770 ms. Exactly on a
            // boundary the delay is a full 1000 ms.
            handler.postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
        }
    };

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (GlobalConfigure.getInstance().isOpenLockScreen()) {
                // The tracking parameter records whether the app was alive or in the background at
                // the moment the screen went off.
                EventTrackingConfigure.CoreEvent.trackLockScreen(context, GlobalConfigure.getInstance().isAppAlive()
                        ? EventTrackingConfigure.CoreEvent.TRACK_EVENT_PARAMS_LOCK_SCREEN_OPPORTUNITY_ON_FORENGROUND
                        : EventTrackingConfigure.CoreEvent.TRACK_EVENT_PARAMS_LOCK_SCREEN_OPPORTUNITY_ON_BACKGROUND);
                // FLAG_ACTIVITY_NEW_TASK is required because a Service is not an Activity context,
                // and without it startActivity throws.
                startActivity(new Intent(context, LockScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The first tick is posted at once, so subscribers get a time immediately instead of after
        // the first boundary.
        handler.post(tick);
        // ACTION_SCREEN_OFF is only delivered to receivers registered at runtime, which is why
        // registration happens here rather than in the manifest.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        // Without this the Runnable keeps re-posting itself after the service is gone.
        handler.removeCallbacks(tick);
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }
}
