/*
 * Tests the stopwatch screen opened from the main page: it starts, takes two laps, stops, leaves
 * and comes back, resumes and resets. Three text views are joined and parsed into hundredths of a
 * second, so the test can poll real time until the count passes a mark. The watch field is
 * replaced on every open, so all helpers read the screen most recently followed.
 */
package mellario.com.digitalclockdomo.stopwatch;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.Taps;
import mellario.com.digitalclockdomo.activity.MainActivity;

import static org.junit.Assert.*;

/**
 * The stopwatch counts on its own timer thread in real time (not the looper's clock), so the
 * test waits for the shown time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "mellario.com.digitalclockdomo")
public class StopWatchActivityTest {

    /**
     * Set by open. Reopening replaces it with what Taps.follow returns, so the helpers never read
     * the earlier screen.
     */
    private StopWatchActivity watch;

    @Before
    public void setUp() {
        Taps.setUp();
    }

    @After
    public void tearDown() {
        Taps.reset();
    }

    private void open(Activity main) {
        main.findViewById(R.id.id_alarm_stopwatch_container).performClick();
        watch = Taps.follow(StopWatchActivity.class);
    }

    private String shown(int id) {
        return ((TextView) watch.findViewById(id)).getText().toString();
    }

    /** The shown time in hundredths of a second. */
    private int time() {
        Taps.frame();
        // The three texts joined must form minutes:seconds.hundredths for hundredths to parse
        // them.
        return hundredths(shown(R.id.min_text) + shown(R.id.sec_text) + shown(R.id.minsec_text));
    }

    private static int hundredths(CharSequence shown) {
        // Splitting on ':' or '.' gives minutes, seconds and hundredths. For example, "00:05.12"
        // gives (0 * 60 + 5) * 100 + 12 = 512. Parts after the third are ignored, so a longer lap
        // text parses the same way.
        String[] parts = shown.toString().split("[:.]");
        return (Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) * 100 + Integer.parseInt(parts[2]);
    }

    /** Waits until the shown time reaches the given hundredths. */
    private void waitFor(int hundredths) throws InterruptedException {
        // The deadline is 30 seconds on nanoTime, because the count runs in real time and the
        // looper's clock would not move it.
        long giveUp = System.nanoTime() + 30_000_000_000L;
        while (time() < hundredths) {
            assertTrue("the stopwatch does not count", System.nanoTime() < giveUp);
            // The short sleep gives the timer thread time to tick between polls.
            Thread.sleep(5);
        }
    }

    /** The laps shown, top down, as title, time and colour. */
    private String laps() {
        RecyclerView list = watch.findViewById(R.id.count_recycler);
        StringBuilder laps = new StringBuilder();
        // Only rows that are laid out are read, from the top.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView time = list.getChildAt(i).findViewById(R.id.time_txt);
            // Only the first six characters of the lap time are kept, for example "00:05.".
            // Dropping the hundredths keeps the expected strings free of timing jitter. A red text
            // is reported as longest and a green one as shortest.
            laps.append(((TextView) list.getChildAt(i).findViewById(R.id.title_tv)).getText()).append(' ')
                    .append(time.getText().subSequence(0, 6)).append(time.getCurrentTextColor() == watch.getResources().getColor(R.color.colorRed) ? " longest"
                    : time.getCurrentTextColor() == watch.getResources().getColor(R.color.colorGreen) ? " shortest" : "").append("; ");
        }
        return laps.toString();
    }

    @Test
    public void lapsStopResumeResetAndKeptWhenReopened() throws InterruptedException {
        open(Taps.launch(MainActivity.class));
        watch.findViewById(R.id.start_button).performClick();
        waitFor(500);
        watch.findViewById(R.id.count_button).performClick();
        Taps.frame();
        RecyclerView list = watch.findViewById(R.id.count_recycler);
        // Only one lap exists here, so row 0 is lap 1. Waiting 200 hundredths past its time makes
        // lap 2 about 2 seconds long.
        waitFor(hundredths(((TextView) list.getChildAt(0).findViewById(R.id.time_txt)).getText()) + 200);
        watch.findViewById(R.id.count_button).performClick();
        Taps.frame();
        // The newest lap is listed on top.
        assertEquals("Lap 2 00:02. shortest; Lap 1 00:05. longest; ", laps());
        watch.findViewById(R.id.stop_button).performClick();
        int stopped = time();
        // 100 ms is 10 hundredths, so a watch that was still running would move well past the
        // tolerance of 1.
        Thread.sleep(100);
        // A tick under way while stopping may still be shown: one hundredth.
        assertEquals(stopped, time(), 1);
        open(Taps.back());
        assertEquals(stopped, time(), 1);
        assertEquals("Lap 2 00:02. shortest; Lap 1 00:05. longest; ", laps());
        watch.findViewById(R.id.start_button).performClick();
        // Waiting for stopped + 20 shows that the count resumes from the stopped value and not
        // from zero.
        waitFor(stopped + 20);
        watch.findViewById(R.id.stop_button).performClick();
        watch.findViewById(R.id.restart_button).performClick();
        Taps.frame();
        // Reset after a stop brings the time to 0 and clears every lap.
        assertEquals(0, time());
        assertEquals("", laps());
    }
}
