/*
 * Every test reaches MenuActivity through openCityList, which shares one MainActivity controller
 * held in main. Tests move between screens with open and back, which carry the lifecycle, the
 * started intent and the result by hand. Rows are read as their texts joined by spaces. Times may
 * match the current minute or the minute of five seconds ago. The tests cover local times,
 * daylight saving on the device, searching and adding a city, deleting and dragging rows, and
 * picking a city.
 */
package com.mellario.linkworldclock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.linkworldclock.bean.AddCityItem;
import com.mellario.linkworldclock.bean.HeaderItem;
import com.shuzi.naozhong.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import mellario.com.digitalclockdomo.AppHost;
import mellario.com.digitalclockdomo.activity.MainActivity;
import mellario.com.digitalclockdomo.activity.MainActivityTest;
import mellario.com.digitalclockdomo.adapter.ClockFragmentAdapter;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The world-clock list as a user reaches it: from the start of the app, swiping to the add-city
 * page and tapping it. Times are this machine's UTC time plus each city's offset.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    /**
     * Built on a test's first openCityList and destroyed after that test. The pager and page
     * helpers read it.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        // Every test calls openCityList, so main is set by the time this runs.
        main.pause().stop().destroy();
        AppHost.reset();
    }

    @Test
    public void listShowsEachClockWithItsLocalTimeAndOffset() {
        ActivityController<MenuActivity> menu = openCityList();
        RecyclerView list = list(menu);
        // The rows start at "00:00"; the clock's ticks set the local times.
        AppHost.await("Beijing's time", () -> shows(rows(list).get(0), "Beijing China", 8, "8 h ahead"));
        List<String> rows = rows(list);
        // The list starts with four cities: Beijing, Tokyo, New York and London, in that order.
        // Only the first two get exact time checks.
        assertEquals(4, rows.size());
        assertTrue(rows.get(1), shows(rows.get(1), "Tokyo Japan", 9, "9 h ahead"));
        assertTrue(rows.get(2), rows.get(2).startsWith("New York United States "));
        assertTrue(rows.get(3), rows.get(3).startsWith("London United Kingdom "));

        // A quick straight swipe down at the top of the list closes it.
        long t = SystemClock.uptimeMillis();
        // The events fall at 0, 20, 40 and 60 ms and move from y 200 to 500 in steps of 100 px at
        // x 300: DOWN, two MOVEs, then UP.
        for (int i = 0; i < 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < 3 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 300, 200 + i * 100, 0));
        }
        assertTrue(menu.get().isFinishing());
    }

    @Test
    public void rowTimesHoldWhenTheDeviceKeepsDaylightSaving() {
        TimeZone device = TimeZone.getDefault();
        // The default zone becomes the one from MainActivityTest.summerZone, and Beijing's row
        // must still show UTC plus eight hours.
        TimeZone.setDefault(MainActivityTest.summerZone());
        try {
            RecyclerView list = list(openCityList());
            // Splitting on spaces makes the third word the time: "Beijing China 12:34 8 h ahead"
            // gives "12:34".
            AppHost.await("Beijing's time", () -> times(8).contains(rows(list).get(0).split(" ")[2]));
        } finally {
            // The default zone is restored even if the wait fails, so later tests see the real
            // one.
            TimeZone.setDefault(device);
        }
    }

    @Test
    public void addCityBySearch() {
        ActivityController<MenuActivity> menu = openCityList();
        ActivityController<AddCityActivity> add = openAddCity(menu);
        RecyclerView cities = add.get().findViewById(R.id.recycler_view);
        // Cities not yet added, sorted, each under the header of its first letter.
        String letter = "";
        String previous = "";
        int count = 0;
        for (IFlexible item : adapter(cities).getCurrentItems()) {
            if (item instanceof HeaderItem) {
                assertTrue(letter.compareTo(((HeaderItem) item).getId()) < 0);
                letter = ((HeaderItem) item).getId();
            } else {
                String city = ((AddCityItem) item).getCity();
                assertTrue(city, city.startsWith(letter) && previous.compareTo(city) <= 0);
                // Cities already in the list do not appear on the add screen.
                assertTrue(!city.equals("Tokyo") && !city.equals("Beijing"));
                previous = city;
                count++;
            }
        }
        // Only city rows are counted here, not headers.
        assertEquals(337 - 4, count);
        int all = cities.getAdapter().getItemCount();
        // A search with no match shows nothing, and clearing the search brings back every row that
        // was shown before.
        assertEquals("[]", search(add, "zzz"));
        search(add, "");
        assertEquals(all, cities.getAdapter().getItemCount());
        // Results include their letter header: "mumbai" gives the header M and one row with city
        // and country.
        assertEquals("[M, Mumbai, India]", search(add, "mumbai"));
        // Child 1 is the Mumbai row under the header. Tapping it must finish the add screen, which
        // back asserts.
        cities.getChildAt(1).performClick();
        back(menu, add);

        RecyclerView list = list(menu);
        // Mumbai becomes the fifth row. At UTC plus 5.5 hours it checks a half-hour offset.
        AppHost.await("the Mumbai row", () -> rows(list).size() == 5 && shows(rows(list).get(4), "Mumbai India", 5.5, "5.5 h ahead"));
        menu.get().onBackPressed();
        back(main, menu);
        // The pager has two pages more than there are cities, and the city in row r is on page r +
        // 1. So five cities give 7 pages, and Mumbai in row 4 is on page 5.
        assertEquals(7, pager().getAdapter().getCount());
        pager().setCurrentItem(5);
        // The page's first two texts must be the name and the offset label. Some text's first five
        // characters (its "HH:mm" when long enough) must match Mumbai's time now or five seconds
        // ago.
        AppHost.await("the Mumbai page", () -> page(5).subList(0, 2).equals(Arrays.asList("Mumbai", "5.5 h ahead"))
                && page(5).stream().anyMatch(text -> times(5.5).contains(text.substring(0, Math.min(5, text.length())))));
    }

    @Test
    public void editDeletesAndReordersCities() {
        ActivityController<MenuActivity> menu = openCityList();
        // Once opened, the add-city screen keeps which cities are added.
        ActivityController<AddCityActivity> add = openAddCity(menu);
        add.get().onBackPressed();
        back(menu, add);
        RecyclerView list = list(menu);
        // In edit mode, taps select rows. Rows 2 and 3, New York and London, are selected, deleted
        // and confirmed in the dialog.
        menu.get().findViewById(R.id.edit_tv).performClick();
        ShadowLooper.idleMainLooper();
        list.getChildAt(2).performClick();
        list.getChildAt(3).performClick();
        menu.get().findViewById(R.id.action_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Beijing and Tokyo remain.
        assertEquals(2, list.getAdapter().getItemCount());

        // Drags Beijing below Tokyo: a long press on its row, then a move down by one and a half rows.
        View beijing = list.getChildAt(0);
        float x = beijing.getWidth() / 2f;
        float y = beijing.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A second of looper time turns the held press into a long press, which starts the drag.
        ShadowLooper.idleMainLooper(1, SECONDS);
        // Ten moves of 0.15 row each take the finger 1.5 rows down, past Tokyo's middle. The 20 ms
        // between moves let the drag follow.
        for (int i = 1; i <= 10; i++) {
            y += beijing.getHeight() * 0.15f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            ShadowLooper.idleMainLooper(20, MILLISECONDS);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals("[Tokyo Japan, Beijing China]", rows(list).toString());
        // Closing the action mode ends edit mode before backing out.
        menu.get().findViewById(android.support.v7.appcompat.R.id.action_mode_close_button).performClick();
        menu.get().onBackPressed();
        back(main, menu);
        // Two cities give four pages, and the new order puts Tokyo on page 1 and Beijing on page
        // 2.
        assertEquals(4, pager().getAdapter().getCount());
        pager().setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals("Tokyo", page(1).get(0));
        assertEquals("Beijing", page(2).get(0));

        // The order is kept, and the deleted cities can be added again.
        menu = openCityList();
        assertEquals("[Tokyo, Beijing]", cityNames(list(menu)).toString());
        add = openAddCity(menu);
        // The deleted cities must be found by search again.
        assertEquals("[L, London, United Kingdom]", search(add, "london"));
        assertEquals("[N, New York, United States]", search(add, "new york"));
    }

    @Test
    public void pickingACityShowsItsPage() {
        ActivityController<MenuActivity> menu = openCityList();
        // Tapping Tokyo in row 1 finishes the list, and the main pager must move to page 2,
        // Tokyo's page.
        list(menu).getChildAt(1).performClick();
        back(main, menu);
        assertEquals(2, pager().getCurrentItem());
        assertEquals("Tokyo", page(2).get(0));
    }

    /** From the start of the app, swipes page by page to the add-city page and taps it. */
    private ActivityController<MenuActivity> openCityList() {
        // main is built once per test, and later calls reuse it. Each call swipes on from the
        // pager's current page.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup();
            AppHost.advance(1);
        }
        ViewPager pager = pager();
        // The add-city page is the pager's last, so the loop swipes one page at a time until it
        // gets there.
        while (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            AppHost.advance(1);
        }
        AppHost.await("the thread pool", AppHost::poolIdle);
        main.get().findViewById(R.id.iv_add_city_acf).performClick();
        return open(main, MenuActivity.class);
    }

    /** Taps the list's add button: the add-city screen opens, loads its cities, and its search opens. */
    private static ActivityController<AddCityActivity> openAddCity(ActivityController<MenuActivity> menu) {
        menu.get().findViewById(R.id.edit_add).performClick();
        ActivityController<AddCityActivity> add = open(menu, AddCityActivity.class);
        RecyclerView cities = add.get().findViewById(R.id.recycler_view);
        // The cities load after the screen opens, so the test waits for a non-empty adapter before
        // opening the search view.
        AppHost.await("the city list", () -> cities.getAdapter().getItemCount() > 0);
        add.get().findViewById(android.support.v7.appcompat.R.id.search_button).performClick();
        return add;
    }

    /** Types the text into the search box; returns the texts the list then shows. */
    private static String search(ActivityController<AddCityActivity> add, String text) {
        ((TextView) add.get().findViewById(android.support.v7.appcompat.R.id.search_src_text)).setText(text);
        // Idling lets the filter apply before the list texts are read.
        ShadowLooper.idleMainLooper();
        // The result has the form "[M, Mumbai, India]", which the tests compare against.
        return AppHost.texts(add.get().findViewById(R.id.recycler_view)).toString();
    }

    /** Follows the activity `from` started; `from` goes to the background. */
    public static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> type) {
        // The class of the started intent is checked, and the same intent then builds the new
        // activity, so its extras come along.
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // from is paused and stopped before the new activity is set up, in the order a covered
        // screen goes through.
        from.pause().stop();
        ActivityController<T> opened = Robolectric.buildActivity(type, intent).setup();
        AppHost.advance(1);
        return opened;
    }

    /** The finished child goes away; the parent restarts, gets the child's result and resumes. */
    public static void back(ActivityController<?> parent, ActivityController<?> child) {
        assertTrue(child.get().isFinishing());
        child.pause().stop().destroy();
        parent.restart();
        // The child's result code and intent are delivered between restart and resume.
        shadowOf(parent.get()).receiveResult(child.getIntent(), shadowOf(child.get()).getResultCode(),
                shadowOf(child.get()).getResultIntent());
        parent.resume();
        AppHost.advance(1);
    }

    private ViewPager pager() {
        return main.get().findViewById(R.id.cvp_view_pager_main);
    }

    /** The texts of the main screen's page at the position. */
    private List<String> page(int position) {
        // The adapter is cast to ClockFragmentAdapter to reach the fragment at that position and
        // read the texts of its view.
        return AppHost.texts(((ClockFragmentAdapter) pager().getAdapter()).getItem(position).getView());
    }

    private static RecyclerView list(ActivityController<MenuActivity> menu) {
        return menu.get().findViewById(R.id.recycler_view);
    }

    private static FlexibleAdapter<?> adapter(RecyclerView list) {
        return (FlexibleAdapter<?>) list.getAdapter();
    }

    /** The texts of each shown row, joined by spaces. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row's texts are joined with single spaces, for example "Beijing China", then the
            // time, then the offset label.
            rows.add(String.join(" ", AppHost.texts(list.getChildAt(i))));
        }
        return rows;
    }

    private static List<String> cityNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads only each row's city-name text, unlike rows.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.city_name_tv)).getText().toString());
        }
        return names;
    }

    /** Whether the row shows the city, its local time and the offset label. */
    private static boolean shows(String row, String city, double hours, String label) {
        // A row matches when it equals city, time and label for either of the two candidate times.
        for (String time : times(hours)) {
            if (row.equals(city + " " + time + " " + label)) {
                return true;
            }
        }
        return false;
    }

    /** This machine's UTC time plus the hours, "HH:mm", now and a few seconds ago (the last tick). */
    private static List<String> times(double hours) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // An hour is 3600000 ms, so 5.5 hours adds 19800000 ms. Math.round keeps half-hour offsets
        // exact.
        long local = System.currentTimeMillis() + Math.round(hours * 3600000);
        // Going back five seconds covers a row set just before the minute turned: at 12:00:03,
        // both 12:00 and 11:59 are accepted.
        return Arrays.asList(format.format(new Date(local)), format.format(new Date(local - 5000)));
    }
}
