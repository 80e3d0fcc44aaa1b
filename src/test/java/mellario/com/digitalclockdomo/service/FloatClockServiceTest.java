/*
 * Tests FloatClockService: leaveTheAppWithFloatingClockOn turns on the floating clock preference,
 * sets the overlay permission and runs MainActivity through to destroy, which starts the service
 * when the permission is granted. With the permission, the service has a foreground notification
 * on a registered channel and adds one window showing the current HH:mm time. Touches built by
 * touch then drag the window, tap it to open MainActivity, and spread two fingers to widen it
 * while the height stays a third of the width. Opening SettingsActivity then stops the service and
 * removes the window. Without the permission no service runs.
 */
package mellario.com.digitalclockdomo.service;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import mellario.com.digitalclockdomo.AppHost;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.activity.MainActivity;
import mellario.com.digitalclockdomo.activity.SettingsActivity;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating clock: with its setting on, leaving the app (MainActivity destroyed) starts the
 * service that adds the clock window over other apps, when the overlay permission is granted.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatClockServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppHost.reset();
    }

    private void leaveTheAppWithFloatingClockOn(boolean overlayAllowed) {
        // The preference that turns on the floating clock; MainActivity reads it on leaving.
        SharePreferenceUtil.putBoolean("OPEN_FLOAT_WINDOW", true);
        ShadowSettings.setCanDrawOverlays(overlayAllowed);
        // The full lifecycle through destroy stands for leaving the app.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        AppHost.advance(1);
    }

    /**
     * Takes x,y pairs, one pair per pointer, with ids 0, 1, …; touch(v, MOVE, 0, 10, 240, 10)
     * gives two pointers at (0,10) and (240,10), both stamped with the current uptime.
     */
    private static void touch(View view, int action, float... xy) {
        int pointers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // Remaining arguments: no meta or button state, precision 1, device, edge flags, source
        // and flags all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void leavingTheAppShowsTheClockWindowToDragResizeAndTap() {
        leaveTheAppWithFloatingClockOn(true);
        FloatClockService service = AppHost.service(FloatClockService.class);
        assertNotNull(app.getSystemService(NotificationManager.class)
                .getNotificationChannel(shadowOf(service).getLastForegroundNotification().getChannelId()));
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        assertEquals(1, views.size());
        View window = views.get(0);
        String time = ((TextView) window.findViewById(R.id.hour_and_minute_time_led_tv)).getText().toString();
        DateTimeFormatter hhmm = DateTimeFormatter.ofPattern("HH:mm");
        // Accepts the time as of two seconds ago too, so a minute change during the test does not
        // fail it.
        assertTrue(time, time.startsWith(LocalTime.now().format(hhmm)) || time.startsWith(LocalTime.now().minusSeconds(2).format(hhmm)));

        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        touch(window, MotionEvent.ACTION_DOWN, 10, 10);
        touch(window, MotionEvent.ACTION_MOVE, 60, 80);
        touch(window, MotionEvent.ACTION_UP, 60, 80);
        // The window ends at the finger's offset: 60-10 = 50 across and 80-10 = 70 down.
        assertEquals(50, params.x);
        assertEquals(70, params.y);

        // A press and release without movement counts as a tap and starts MainActivity.
        touch(window, MotionEvent.ACTION_DOWN, 10, 10);
        touch(window, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        int width = params.width;
        touch(window, MotionEvent.ACTION_DOWN, 0, 10);
        // POINTER_DOWN with index 1 shifted into the pointer-index bits puts a second finger at
        // (200,10); the moves then spread the fingers from 200 to 240 to 280 apart.
        touch(window, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 10, 200, 10);
        touch(window, MotionEvent.ACTION_MOVE, 0, 10, 240, 10);
        touch(window, MotionEvent.ACTION_MOVE, 0, 10, 280, 10);
        assertTrue(params.width + " after " + width, params.width > width);
        // The height follows the width at a third, with integer division.
        assertEquals(params.width / 3, params.height);

        // Opening the settings removes it.
        Robolectric.buildActivity(SettingsActivity.class).setup();
        // Running services after SettingsActivity opens lets the service stop, after which its
        // window is gone from the window manager.
        AppHost.runServices();
        assertNull(AppHost.service(FloatClockService.class));
        assertFalse(windows.getViews().contains(window));
    }

    @Test
    public void withoutTheOverlayPermissionNoClockIsShown() {
        leaveTheAppWithFloatingClockOn(false);
        assertNull(AppHost.service(FloatClockService.class));
    }
}
