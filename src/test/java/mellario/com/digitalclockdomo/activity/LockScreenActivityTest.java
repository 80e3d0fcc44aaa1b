/*
 * Checks the lock-screen clock that the screen-off broadcast brings up once the main screen has
 * run. It tests what the clock shows, which gestures and keys leave it and which do not, and that
 * nothing starts when the setting is off. setUp builds the main screen and lets a second pass so
 * the app is running when the broadcast comes. Each test then sends the broadcast and idles the
 * main looper to deliver it. The drag helper turns coordinate pairs into one touch sequence on the
 * swipe view.
 */
package mellario.com.digitalclockdomo.activity;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import mellario.com.digitalclockdomo.AppHost;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.receiver.BatteryReceiverTest;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock-screen clock: the clock service of the running app opens it when the screen turns
 * off (the system's broadcast), with the lock-screen setting on (its default).
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.advance(1);
    }

    @After
    public void tearDown() {
        AppHost.reset();
    }

    private String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Touches down at the first point, moves through the others and lifts at the last. */
    private static void drag(View view, float... xy) {
        // Coordinates come in x, y pairs; the first pair is the down and the last the up, and
        // events are 20 ms apart because the time step uses the array index. drag(v, 200, 300,
        // 200, 100, 200, 300) gives a down at y 300, a move to 100 and an up back at 300.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xy[i], xy[i + 1], 0));
        }
    }

    @Test
    public void screenOffShowsTheClockThatSwipingUpLeavesAndBackDoesNot() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
        // 80 on a scale of 100, discharging, shows as 80%.
        BatteryReceiverTest.battery(80, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        AppHost.advance(1);

        View screen = lock.getWindow().getDecorView();
        // Wall-clock time, also accepted two seconds earlier: if the clock was drawn at 12:59:59
        // and now reads 13:00:01, the minus-two-seconds form gives 12:59.
        LocalDateTime now = LocalDateTime.now();
        DateTimeFormatter hhmm = DateTimeFormatter.ofPattern("HH:mm");
        String time = text(screen, R.id.hour_and_minute_time_led_tv);
        assertTrue(time, time.startsWith(now.format(hhmm)) || time.startsWith(now.minusSeconds(2).format(hhmm)));
        assertEquals(now.format(DateTimeFormatter.ISO_LOCAL_DATE), text(screen, R.id.digital_current_date_led_tv));
        int[] weekdays = {R.id.week_tv_mon, R.id.week_tv_tue, R.id.week_tv_wed, R.id.week_tv_thu,
                R.id.week_tv_fri, R.id.week_tv_sat, R.id.week_tv_sun};
        // getValue is 1 for Monday through 7 for Sunday, so Thursday's 4 picks weekdays[3];
        // today's label is at full alpha.
        assertEquals(1f, screen.findViewById(weekdays[now.getDayOfWeek().getValue() - 1]).getAlpha(), 0);
        assertEquals("80%", text(screen, R.id.digital_power_text_led_tv));

        // A full back press, down and up, does not close the lock screen.
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(lock.isFinishing());

        View swipe = lock.findViewById(R.id.srv_right_swipe_ls);
        View content = lock.findViewById(R.id.cl_content_view_main);
        // A drag up that comes back to its start, and a slanting one, leave the clock as it was.
        drag(swipe, 200, 300, 200, 100, 200, 300);
        // The swipe-to-unlock tip stays hidden and the content has neither moved nor faded.
        assertEquals(View.GONE, lock.findViewById(R.id.tv_swipe_unlock).getVisibility());
        assertTrue(content.getTranslationY() == 0 && content.getAlpha() == 1);
        // Sideways 300 while moving up 600: the slant is not taken as an unlock, and after a
        // second the content is back at zero offset.
        drag(swipe, 200, 300, 350, 0, 500, -300);
        AppHost.advance(1);
        assertFalse(lock.isFinishing());
        assertEquals(0, content.getTranslationY(), 0);
        // Straight up: five events 20 ms apart from y 300 to -300, 600 pixels in 80 ms; a second
        // later the screen is finishing.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 4; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 200, 300 - i * 150, 0));
        }
        AppHost.advance(1);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void screenOffWithTheSettingOffShowsNothing() {
        // With the lock-screen preference false, the delivered broadcast starts no activity.
        SharePreferenceUtil.putBoolean("OPEN_LOCK_SCREEN", false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
