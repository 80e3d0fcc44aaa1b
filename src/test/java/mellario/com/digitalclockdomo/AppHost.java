package mellario.com.digitalclockdomo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.TestBilling;
import com.cysano.common.NotificationCenter;
import com.cysano.common.update.VersionAutoUpdater;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import mellario.com.digitalclockdomo.activity.MainActivity;
import mellario.com.digitalclockdomo.bean.GooglePayManager;
import mellario.com.digitalclockdomo.theme.DigitalThemeManager;
import mellario.com.digitalclockdomo.utils.ActivityManager;
import mellario.com.digitalclockdomo.utils.ColorfulUtil;
import mellario.com.digitalclockdomo.utils.DialogDataUtil;
import mellario.com.digitalclockdomo.utils.LocationUtil;
import mellario.com.digitalclockdomo.utils.MusicPlayUtil;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part under Robolectric: starts and stops the services the app asks for (a
 * real device would), lets looper time pass, and reads what a screen shows.
 */
public final class AppHost {

    private static final Map<String, ServiceController<? extends Service>> RUNNING = new LinkedHashMap<>();

    private AppHost() {
    }

    /**
     * Creates and starts each service the app asked to start, and destroys each it asked to stop.
     */
    @SuppressWarnings("unchecked")
    public static void runServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = RUNNING.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        while ((intent = app.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = RUNNING.get(name);
            if (controller == null) {
                try {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                RUNNING.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, 1);
        }
    }

    /**
     * Lets the given seconds of clock time pass on the main looper, one second at a time, running
     * services as they are asked for. An AlarmManager alarm is sent at its time, before the
     * looper's messages of that same millisecond, as the system would.
     */
    public static void advance(int seconds) {
        runServices();
        for (int i = 0; i < seconds; i++) {
            long end = SystemClock.uptimeMillis() + 1000;
            ShadowAlarmManager.ScheduledAlarm alarm;
            while ((alarm = nextAlarmBy(end)) != null) {
                long at = uptimeOf(alarm);
                if (at > SystemClock.uptimeMillis()) {
                    ShadowLooper.idleMainLooper(at - 1 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
                    ShadowSystemClock.advanceBy(1, TimeUnit.MILLISECONDS);
                }
                if (alarms().getScheduledAlarms().contains(alarm)) {
                    alarms().fireAlarm(alarm);
                }
            }
            ShadowLooper.idleMainLooper(end - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
            runServices();
        }
    }

    /**
     * Idles the main looper, a tenth of a second at a time, while background threads (thread
     * pools, Glide, timers) run, until the condition holds; fails after five seconds.
     */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            runServices();
            LockSupport.parkNanos(20000000);
        }
    }

    /** Whether the app's thread pool has no task running or waiting. */
    public static boolean poolIdle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) GlobalConfigure.getInstance().getFiveThreadPool();
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** The first alarm due by the given uptime, or null. */
    private static ShadowAlarmManager.ScheduledAlarm nextAlarmBy(long uptime) {
        ShadowAlarmManager.ScheduledAlarm next = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (uptimeOf(alarm) <= uptime && (next == null || uptimeOf(alarm) < uptimeOf(next))) {
                next = alarm;
            }
        }
        return next;
    }

    /** The uptime at which an alarm falls due; RTC alarms go by the app's wall clock. */
    private static long uptimeOf(ShadowAlarmManager.ScheduledAlarm alarm) {
        boolean rtc = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
        long now = rtc ? ShadowSystem.currentTimeMillis() : SystemClock.elapsedRealtime();
        return SystemClock.uptimeMillis() + alarm.getTriggerAtMs() - now;
    }

    public static <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = RUNNING.get(type.getName());
        return controller == null ? null : type.cast(controller.get());
    }

    /**
     * Destroys every service still running and ends the "process": Robolectric keeps the app's
     * classes loaded from one test to the next, so the static state a new process starts without
     * (singletons, flags, observers, the billing answer) is cleared. Call after each test.
     */
    public static void reset() {
        for (ServiceController<? extends Service> controller : RUNNING.values()) {
            controller.destroy();
        }
        RUNNING.clear();
        // The next test starts a new process: the app's statics start afresh (no tone plays, no
        // screen is on top, the first-start defaults and theme count are written again).
        MusicPlayUtil.getInstance().stopMusic();
        ActivityManager.getInstance().setTopActivity(null);
        for (Class<?> singleton : new Class<?>[]{GlobalConfigure.class, DigitalThemeManager.class, LocationUtil.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        ReflectionHelpers.setStaticField(MainActivity.class, "currentPage", 0);
        ReflectionHelpers.setStaticField(DialogDataUtil.class, "isShow", false);
        ReflectionHelpers.setStaticField(ColorfulUtil.class, "gradientAnimator", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(VersionAutoUpdater.class, "newestVersionCode", 0);
        ReflectionHelpers.<Map<?, ?>>getField(NotificationCenter.defaultCenter(), "channels").clear();
        TestBilling.setPaid(null);
        ReflectionHelpers.setField(GooglePayManager.getInstance(), "isVip", false);
        ReflectionHelpers.<List<?>>getField(GooglePayManager.getInstance(), "googlePayListeners").clear();
    }

    /**
     * Replays the app's first start (GlobalConfigure's setup) now that the application is up.
     * Robolectric builds the manifest's receivers before Application.onCreate, so the field
     * initializer of AppWidgetProvider runs that setup before LitePal is initialized and its
     * hourly-chime rows are lost; a device creates the application first. Call it first in a test
     * that needs them.
     */
    public static void firstStart() {
        SharePreferenceUtil.putBoolean(Constants.FIRST_SETUP, false);
        ReflectionHelpers.setStaticField(GlobalConfigure.class, "instance", null);
        GlobalConfigure.getInstance();
    }

    /**
     * The texts of the shown text views of a screen, in layout order.
     */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * The texts of the shown text views in a view (e.g. a list row or a page), in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
