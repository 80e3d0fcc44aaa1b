package mellario.com.digitalclockdomo;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.TestBilling;
import com.cysano.common.NotificationCenter;

import mellario.com.digitalclockdomo.bean.GooglePayManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
     * services as they are asked for.
     */
    public static void advance(int seconds) {
        runServices();
        for (int i = 0; i < seconds; i++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            runServices();
        }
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
        TestBilling.setPaid(null);
        try {
            for (String[] field : PROCESS_STATE) {
                Field f = Class.forName(field[0]).getDeclaredField(field[1]);
                f.setAccessible(true);
                f.set(null, f.getType() == boolean.class ? (Object) false : f.getType() == int.class ? (Object) 0 : null);
            }
            Field isVip = GooglePayManager.class.getDeclaredField("isVip");
            isVip.setAccessible(true);
            isVip.set(GooglePayManager.getInstance(), false);
            Field payListeners = GooglePayManager.class.getDeclaredField("googlePayListeners");
            payListeners.setAccessible(true);
            ((List<?>) payListeners.get(GooglePayManager.getInstance())).clear();
            Field channels = NotificationCenter.class.getDeclaredField("channels");
            channels.setAccessible(true);
            ((Map<?, ?>) channels.get(NotificationCenter.defaultCenter())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final String[][] PROCESS_STATE = {
            {"mellario.com.digitalclockdomo.GlobalConfigure", "instance"},
            {"mellario.com.digitalclockdomo.theme.DigitalThemeManager", "instance"},
            {"mellario.com.digitalclockdomo.utils.DialogDataUtil", "isShow"},
            {"mellario.com.digitalclockdomo.utils.ColorfulUtil", "gradientAnimator"},
            {"mellario.com.digitalclockdomo.activity.MainActivity", "currentPage"},
            {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
    };

    /**
     * The texts of the shown text views of a screen, in layout order.
     */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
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
