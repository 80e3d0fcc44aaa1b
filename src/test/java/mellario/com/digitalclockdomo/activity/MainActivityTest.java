/*
 * Runs the main clock screen from a fresh start and checks what it shows and how it reacts. Each
 * test calls launch(), which builds the activity, keeps the pager and lets one tick pass. The
 * helpers page() and text() then read the pager's fragments and their text views, and
 * savedIndexes() reads the saved clocks back from the database. setUp and tearDown bracket every
 * test by swapping the JVM default time zone, so the pages compute their offsets against a zone
 * that is in daylight saving time today.
 */
package mellario.com.digitalclockdomo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.linkworldclock.bean.ClockItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import mellario.com.digitalclockdomo.AppHost;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.fragment.AddCityFragment;
import mellario.com.digitalclockdomo.fragment.DigitalClockFragment;
import mellario.com.digitalclockdomo.fragment.SimulationClockFragment;
import mellario.com.digitalclockdomo.receiver.BatteryReceiverTest;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The main clock screen from the app's start: pages, the LED and the analog face, moving between
 * pages and deleting a city. The device is set to a zone that keeps daylight saving today; the
 * first page (current location) holds the seeded Beijing clock.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final ZoneId BEIJING = ZoneId.of("Asia/Shanghai");
    /**
     * Captured when the test instance is built, before setUp changes the default, so tearDown can
     * put the real device zone back.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();
    private MainActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() {
        // Runs before launch(), so the activity starts with this zone already as the default.
        TimeZone.setDefault(summerZone());
    }

    /** New York, or Sydney in New York's winter: a zone in daylight saving time today. */
    public static TimeZone summerZone() {
        TimeZone newYork = TimeZone.getTimeZone("America/New_York");
        // Returns New York if it is in daylight time at this instant, otherwise Sydney.
        return newYork.inDaylightTime(new java.util.Date()) ? newYork : TimeZone.getTimeZone("Australia/Sydney");
    }

    @After
    public void tearDown() {
        AppHost.reset();
        // Restores the zone after AppHost.reset, so the next test starts with the device default.
        TimeZone.setDefault(deviceZone);
    }

    private void launch() {
        // Robolectric's setup() drives the activity through create, start and resume until it is
        // visible.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = activity.findViewById(R.id.cvp_view_pager_main);
        // Lets the activity's first second pass, so the first clock tick has run before any
        // assertion.
        AppHost.advance(1);
    }

    private Fragment page(int position) {
        // Goes through the adapter rather than the pager's children, so a test can read a page by
        // its position even when it is not the current item.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
    }

    private String text(int position, int id) {
        return ((TextView) page(position).getView().findViewById(id)).getText().toString();
    }

    /** Seconds between a shown 12-hour "hh:mm:ss" (or "hh:mm ss") and Beijing's time now. */
    private static long secondsOff(String shown) {
        LocalDateTime now = LocalDateTime.now(BEIJING);
        // Maps the 24-hour clock to the 12-hour face: 0 becomes 12, 13 to 23 become 1 to 11, and
        // 12 stays 12.
        int hour = now.getHour() > 12 ? now.getHour() - 12 : (now.getHour() == 0 ? 12 : now.getHour());
        // Splitting on either ':' or ' ' accepts both "hh:mm:ss" and "hh:mm ss", e.g. "03:07 42"
        // gives 3, 7 and 42.
        String[] p = shown.split("[: ]");
        long shownSec = Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + Integer.parseInt(p[2]);
        long diff = Math.abs(shownSec - (hour * 3600 + now.getMinute() * 60 + now.getSecond()));
        // Measures the distance around a 24-hour day in seconds, e.g. shown 03:07:42 (11262)
        // against 03:07:44 (11264) gives 2.
        return Math.min(diff, 24 * 3600 - diff);
    }

    private void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // A press at fromX, five moves in equal steps 10 ms apart and a release at 60 ms. For
        // example, 900 to 100 moves through 740, 580, 420, 260 and 100. With fromX equal to toX,
        // the gesture is a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static List<Integer> savedIndexes() {
        List<Integer> indexes = new ArrayList<>();
        // Sorted by showIndex and then id, so the list follows page order and can be compared with
        // a fixed expected list.
        for (ClockItem item : DataSupport.order("showIndex asc, id asc").find(ClockItem.class)) {
            indexes.add(item.getIndex());
        }
        return indexes;
    }

    private void deleteShownCity() {
        // Confirms with the positive button of the most recent dialog, then lets a tick pass so
        // the pager rebuilds without the page.
        activity.findViewById(R.id.delete_city_iv1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.advance(1);
    }

    @Test
    public void firstStartSavesTheFiveClocksAndShowsOnePageEachPlusAddCity() {
        launch();
        // Five clocks are seeded on the first start; the expected list is their index values in
        // page order.
        assertEquals(Arrays.asList(5213, 166, 40, 243, 80), savedIndexes());
        // Five clock pages plus the trailing add-city page.
        assertEquals(6, pager.getAdapter().getCount());
        assertTrue(page(0) instanceof DigitalClockFragment);
        assertTrue(page(5) instanceof AddCityFragment);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void ledPageShowsItsCitysTimeTickingWithAmPmDateWeekdayAndBattery() {
        // Set before launch so the page starts in 12-hour style, which is the form that secondsOff
        // parses.
        SharePreferenceUtil.putBoolean("IS_24_HOUR_STYLE", false);
        launch();
        // 45 of a scale of 100, which the page shows as "45%".
        BatteryReceiverTest.battery(45, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // The page's offset is looked up on a thread pool; the time follows it from the next tick.
        AppHost.await("the offset", () -> !text(0, R.id.time_offset_led_led_tv).isEmpty());
        // The next tick takes the hourly refresh (AM/PM among it), as at a change of hour.
        ReflectionHelpers.setField(page(0), "previousMinute", -1);
        // With both set to -1, the next tick sees a new minute and a new hour, so the hourly
        // refresh runs without waiting for the hour to change.
        ReflectionHelpers.setField(page(0), "previousHour", -1);
        AppHost.advance(1);
        String first = text(0, R.id.hour_and_minute_time_led_tv);
        // The first assertion argument is the shown text, so a failure reports what the clock
        // showed.
        assertTrue(first, secondsOff(first) <= 2);
        // Characters from 6 onward are the seconds, so this waits until the seconds digits change.
        AppHost.await("the next second", () -> !text(0, R.id.hour_and_minute_time_led_tv).substring(6).equals(first.substring(6)));
        String next = text(0, R.id.hour_and_minute_time_led_tv);
        assertTrue(next, secondsOff(next) <= 2);

        LocalDateTime now = LocalDateTime.now(BEIJING);
        View view = page(0).getView();
        // The lit marker has alpha 1 and the dim one 0.2, e.g. at 14:00 in Beijing PM is 1 and AM
        // is 0.2.
        assertEquals(now.getHour() >= 12 ? 1f : 0.2f, view.findViewById(R.id.pm_led_tv).getAlpha(), 0);
        assertEquals(now.getHour() >= 12 ? 0.2f : 1f, view.findViewById(R.id.am_led_tv).getAlpha(), 0);
        // ISO_LOCAL_DATE gives the form yyyy-MM-dd.
        assertEquals(now.format(DateTimeFormatter.ISO_LOCAL_DATE), text(0, R.id.current_date_led_tv));
        int[] weekdays = {R.id.week_tv_mon, R.id.week_tv_tue, R.id.week_tv_wed, R.id.week_tv_thu,
                R.id.week_tv_fri, R.id.week_tv_sat, R.id.week_tv_sun};
        for (int day = 1; day <= 7; day++) {
            // getValue() runs from 1 for Monday to 7 for Sunday, which matches the array order, so
            // index day - 1 picks the label.
            assertEquals(day == now.getDayOfWeek().getValue() ? 1f : 0.2f, view.findViewById(weekdays[day - 1]).getAlpha(), 0);
        }
        assertEquals("45%", text(0, R.id.power_text_led_tv));
    }

    @Test
    public void analogFaceTurnsTheHandsToTheCurrentTime() {
        // Set before launch so the first page starts as the analog face instead of the LED face.
        com.mellario.linkworldclock.util.SharePreferenceUtil.putString(
                com.mellario.linkworldclock.util.SharePreferenceUtil.IS_DIGITAL_OR_CLOCK_KEY, "false");
        launch();
        assertTrue(page(0) instanceof SimulationClockFragment);
        final View view = page(0).getView();
        final ImageView hour = view.findViewById(R.id.middle_hour_iv);
        final ImageView minute = view.findViewById(R.id.middle_minute_iv);
        // Glide decodes the dial and hands on its own threads; the hands turn once the offset is in.
        AppHost.await("the hands", () -> hour.getDrawable() != null && minute.getDrawable() != null
                && ((ImageView) view.findViewById(R.id.middle_clock_bg)).getDrawable() != null
                && !text(0, R.id.time_offset_led_led_tv).isEmpty());
        AppHost.advance(1);
        LocalDateTime now = LocalDateTime.now(BEIJING);
        // 30 degrees per hour plus 6 per twelve whole minutes, e.g. 14:37 gives 2*30 + 3*6 = 78.
        // The shown rotation is taken mod 360 and allowed 6 degrees of error.
        assertEquals((now.getHour() % 12) * 30 + now.getMinute() / 12 * 6, hour.getRotation() % 360, 6);
        // 6 degrees per minute, e.g. minute 37 gives 222.
        assertEquals(now.getMinute() * 6, minute.getRotation(), 6);
        float second = ((ImageView) view.findViewById(R.id.middle_second_iv)).getRotation();
        // Within 12 degrees either way around the dial: second 59 (354) against a shown 2 gives a
        // difference of 352, which passes through the >= 348 branch.
        assertTrue(second + " at " + now, Math.abs(now.getSecond() * 6 - second) <= 12 || Math.abs(now.getSecond() * 6 - second) >= 348);
    }

    @Test
    public void swipeAndArrowsMoveBetweenPagesAndDeleteRemovesTheCity() {
        launch();
        // Dragging from 90% to 10% of the width pulls the next page in; the reverse drag at 193
        // returns to page 0.
        swipe(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f);
        AppHost.advance(1);
        assertEquals(1, pager.getCurrentItem());
        swipe(pager, pager.getWidth() * 0.1f, pager.getWidth() * 0.9f);
        AppHost.advance(1);
        assertEquals(0, pager.getCurrentItem());

        // A tap shows the arrows and the delete button (for three seconds).
        swipe(pager, pager.getWidth() / 2f, pager.getWidth() / 2f);
        AppHost.advance(1);
        // Right, right, left from page 0 ends on page 1, the page that shows Beijing.
        activity.findViewById(R.id.ib_to_right_main).performClick();
        activity.findViewById(R.id.ib_to_right_main).performClick();
        activity.findViewById(R.id.ib_to_left_main).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Beijing", text(1, R.id.location_led_tv));
        deleteShownCity();
        // Deleting page 1 removes the second saved row (166), leaves five pages and returns to
        // page 0.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(Arrays.asList(5213, 40, 243, 80), savedIndexes());

        // A second delete removes the page shown and its own row.
        activity.findViewById(R.id.ib_to_right_main).performClick();
        // After the first delete, page 1 is now the third seeded clock, and deleting it removes
        // index 40.
        assertEquals("Tokyo", text(1, R.id.location_led_tv));
        deleteShownCity();
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(Arrays.asList(5213, 243, 80), savedIndexes());
    }
}
