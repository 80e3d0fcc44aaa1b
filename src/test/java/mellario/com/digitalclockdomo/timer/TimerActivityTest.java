/*
 * Tests the countdown timer screen opened from the main page: choosing a tone, setting minutes and
 * seconds, starting, pausing, resuming and resetting, and the finish dialog with its sound. The
 * dial's text is captured by drawing the dial onto a Canvas whose drawText records each string.
 * The alarms scheduled under the TIMER id are read through Taps.alarms. Time moves with
 * AppHost.advance, in seconds as the counts show, and with Robolectric's looper and clock. setUp
 * opens a fresh timer screen for each test.
 */
package mellario.com.digitalclockdomo.timer;

import android.app.AlarmManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import mellario.com.digitalclockdomo.AppHost;
import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.Taps;
import mellario.com.digitalclockdomo.activity.MainActivity;
import mellario.com.digitalclockdomo.activity.RingToneSelectActivity;
import mellario.com.digitalclockdomo.utils.MusicPlayUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi", instrumentedPackages = "mellario.com.digitalclockdomo")
public class TimerActivityTest {

    /**
     * The id under which the timer's scheduled alarms are read.
     */
    private static final int TIMER = Integer.MAX_VALUE;
    private TimerActivity timer;

    @Before
    public void setUp() {
        Taps.setUp();
        Taps.click(Taps.launch(MainActivity.class), R.id.id_alarm_timer_container);
        timer = Taps.follow(TimerActivity.class);
    }

    @After
    public void tearDown() {
        Taps.reset();
    }

    /** The time the dial shows ("" when it is hidden). */
    private String dial() {
        StringBuilder shown = new StringBuilder();
        View dial = timer.findViewById(R.id.circle_view);
        // The bitmap only gives the canvas a size. The override records every string drawn, in
        // order, instead of painting it.
        dial.draw(new Canvas(Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                shown.append(text);
            }
        });
        // Checked after drawing, so a hidden dial gives "" even though it drew text.
        return dial.isShown() ? shown.toString() : "";
    }

    private void set(int minutes, int seconds) {
        Taps.spin(timer.findViewById(R.id.minute_picker), minutes, 9);
        Taps.spin(timer.findViewById(R.id.second_picker), seconds, 9);
    }

    private View ringing() {
        return Taps.dialog(timer, Constants.ALARM_DIALOG_TAG);
    }

    @Test
    public void timerCountsDownPausesResumesAndRingsWithItsTone() {
        Taps.click(timer, R.id.item_view);
        RingToneSelectActivity tones = Taps.follow(RingToneSelectActivity.class);
        Taps.tap(tones.getWindow().getDecorView(), "Chimes");
        Taps.click(tones, R.id.save_tv);
        Taps.back();
        // The chosen tone's name appears on the screen once the picker closes.
        assertEquals("Chimes", ((TextView) timer.findViewById(R.id.value_tv)).getText().toString());
        set(3, 0);
        timer.findViewById(R.id.start_button).performClick();
        // After 60 of 180 seconds, 2:00 is left.
        AppHost.advance(60);
        assertEquals("00:02:00", dial());
        // Paused between two seconds: 1:59.5 left.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        timer.findViewById(R.id.parse_button).performClick();
        // Pausing removes the scheduled alarm.
        assertEquals("[]", Taps.alarms(TIMER).toString());
        AppHost.advance(30);
        // While paused for 30 seconds, the dial stays at 119.5 seconds, shown truncated as 1:59.
        assertEquals("00:01:59", dial());
        timer.findViewById(R.id.start_button).performClick();
        // Resuming schedules the alarm 119500 ms ahead, so the half second was kept.
        assertEquals("[" + (ShadowSystem.currentTimeMillis() + 119500) + "]", Taps.alarms(TIMER).toString());
        AppHost.advance(119);
        assertEquals("00:00:00", dial());
        // After 119 seconds, 0.5 seconds are still left. The dial already reads zero, but no
        // dialog is up yet.
        assertNull(ringing());
        AppHost.advance(1);
        assertEquals(timer.getString(R.string.digital_clock_timer_finish), ((TextView) ringing().findViewById(R.id.tag_text)).getText().toString());
        // The player's source must be the fixed media uri the test expects for the tone picked
        // above.
        assertEquals(DataSource.toDataSource(timer, Uri.parse("content://media/internal/audio/media/7")),
                shadowOf(MusicPlayUtil.getInstance().getmMediaPlayer()).getDataSource());
        ringing().findViewById(R.id.right_btn).performClick();
        assertNull(ringing());
        assertFalse(MusicPlayUtil.getInstance().isPlaying());
        // Closing the dialog stops the sound and brings back the pickers.
        assertTrue(timer.findViewById(R.id.pick_view).isShown());
    }

    @Test
    public void timerAlarmThatComesLateStillRingsAsTheTimer() {
        set(1, 0);
        timer.findViewById(R.id.start_button).performClick();
        // The phone sleeps past the end, and the alarm comes two seconds late.
        ShadowSystemClock.advanceBy(62, TimeUnit.SECONDS);
        ShadowAlarmManager alarms = shadowOf(timer.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        AppHost.advance(1);
        // Even late, the alarm shows the timer's finish text.
        assertEquals(timer.getString(R.string.digital_clock_timer_finish), ((TextView) ringing().findViewById(R.id.tag_text)).getText().toString());
    }

    @Test
    public void emptyStartDoesNothingResetClearsAndShortTimerRingsByItself() {
        Taps.click(timer, R.id.start_button);
        // Start with nothing set leaves the pickers shown.
        assertTrue(timer.findViewById(R.id.pick_view).isShown());
        set(1, 0);
        Taps.click(timer, R.id.start_button);
        AppHost.advance(10);
        Taps.click(timer, R.id.restart_button);
        // After reset the dial is hidden ("") and no alarm is left, so the joined string is just
        // "[]".
        assertEquals("[]", dial() + Taps.alarms(TIMER));
        AppHost.advance(60);
        // Passing the old end time brings no ring.
        assertNull(ringing());

        set(-1, 3);
        // This makes a 3-second timer, as the dial shows 00:00:01 after 2 seconds.
        timer.findViewById(R.id.start_button).performClick();
        // No alarm is scheduled for it; the ring comes from the screen's own count.
        assertEquals("[]", Taps.alarms(TIMER).toString());
        AppHost.advance(2);
        assertEquals("00:00:01", dial());
        AppHost.advance(1);
        assertNotNull(ringing());
        assertTrue(MusicPlayUtil.getInstance().isPlaying());
    }
}
