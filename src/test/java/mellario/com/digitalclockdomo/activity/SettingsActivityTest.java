/*
 * Drives the settings screen as it is reached from the main screen's menu, then goes back and
 * checks how the clock pages show the saved choices. Shared static helpers cover starting the app,
 * opening settings, going back, finding a list row by its title and collecting views by id across
 * every page the window holds; other tests call them. Update checks talk to a small HTTP server on
 * this machine. That server must be started and its URL saved before startApp, because the app
 * asks for the newest version when it starts. The updateServer field holds the server for one
 * test, and tearDown stops it when it was started.
 */
package mellario.com.digitalclockdomo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cysano.common.Common;
import com.cysano.common.feedback.activity.WenJuanActivity;
import com.cysano.common.update.VersionAutoUpdater;
import com.mellario.linkworldclock.activity.MenuActivityTest;
import com.mellario.linkworldclock.bean.ClockItem;
import com.netpower.rb_common.Feedback.FeedbackInputActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mellario.com.digitalclockdomo.AppHost;
import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.service.FloatClockService;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;
import server.UpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Stays null in tests that never call startUpdateServer; tearDown only stops it when it is
     * set.
     */
    private HttpServer updateServer;

    @After
    public void tearDown() {
        if (updateServer != null) {
            // A delay of 0 stops the server at once, so the next test cannot see a server that is
            // still running.
            updateServer.stop(0);
        }
        AppHost.reset();
    }

    /** The update server on this machine answers versionCode; the app's setting points at it. */
    private void startUpdateServer(int versionCode) throws Exception {
        // Port 0 lets the system choose a free port; the real port is read back from getAddress().
        updateServer = UpdateServer.start(0, versionCode);
        SharePreferenceUtil.putString(Constants.UPDATE_SERVER_URL, "http://127.0.0.1:" + updateServer.getAddress().getPort() + "/");
    }

    /** Until the update check has the server's answer, which the app asked for at its start. */
    private static void awaitNewestVersion(int versionCode) {
        // Polls the updater's private static field by reflection; the Integer is unboxed and
        // compared with the expected code.
        AppHost.await("the update server's answer",
                () -> ReflectionHelpers.<Integer>getStaticField(VersionAutoUpdater.class, "newestVersionCode") == versionCode);
    }

    /** The app from its start, on the main screen. */
    public static ActivityController<MainActivity> startApp() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the first second pass, so the start-up work has run before the menu is used.
        AppHost.advance(1);
        return main;
    }

    /** Taps the settings button of the main menu; the main screen stops behind the settings. */
    public static ActivityController<SettingsActivity> openSettings(ActivityController<MainActivity> main) {
        // Taps the menu's settings button; MenuActivityTest.open then builds the activity that the
        // tap started.
        main.get().findViewById(R.id.ib_setting_main_container).performClick();
        return MenuActivityTest.open(main, SettingsActivity.class);
    }

    /** Back from the settings: the main screen gets their result and shows again. */
    static void back(ActivityController<MainActivity> main, ActivityController<SettingsActivity> settings) {
        // The back press runs first, so the settings screen has finished before
        // MenuActivityTest.back hands its result to the main screen.
        settings.get().onBackPressed();
        MenuActivityTest.back(main, settings);
    }

    /** The list row titled with the given string, scrolled into view. */
    public static View row(Activity settings, int title) {
        ExpandableListView list = settings.findViewById(R.id.my_expandableListView);
        String text = settings.getString(title);
        // An expandable list only has child views for the rows on screen. Each pass checks those
        // children, then selects the next position and idles the looper 100 ms so the list lays
        // out. The search gives up after getCount() positions.
        for (int position = 0; position < list.getCount(); position++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView titleView = list.getChildAt(i).findViewById(R.id.title_tv);
                // contentEquals compares the characters, so a styled CharSequence still matches;
                // rows without a title_tv are skipped.
                if (titleView != null && text.contentEquals(titleView.getText())) {
                    return list.getChildAt(i);
                }
            }
            list.setSelection(position);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        throw new AssertionError("no row " + text);
    }

    static void tapRow(Activity settings, int title) {
        row(settings, title).findViewById(R.id.root_view).performClick();
        // Idles the main looper so work posted by the click has run before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Every view of the shown pages with this id. */
    static List<View> views(Activity activity, int id) {
        List<View> found = new ArrayList<>();
        // Walks the whole decor view depth first, so pages the pager keeps off screen are included
        // as well as the current one.
        collect(activity.getWindow().getDecorView(), id, found);
        return found;
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private static boolean anyShown(Activity activity, int id) {
        for (View view : views(activity, id)) {
            // True as soon as one match is visible; when no view has the id, the result is false.
            if (view.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    private static boolean anyLit(Activity activity, int id) {
        for (View view : views(activity, id)) {
            // Only an alpha of exactly 1f counts as lit; the dimmed 0.2f does not.
            if (view.getAlpha() == 1f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each of these switches, once flipped, hides the view at the same position in HIDDEN_VIEWS.
     * The test checks the two lists as whole sets.
     */
    private static final int[] HIDING_SWITCHES = {R.string.is_show_date_string, R.string.is_show_week_string,
            R.string.is_show_weather_string, R.string.is_show_temperture_string, R.string.is_show_humidity_string,
            R.string.has_power, R.string.shadow};
    private static final int[] HIDDEN_VIEWS = {R.id.current_date_container, R.id.current_week_container,
            R.id.weather_icon_led_iv, R.id.weather_temperature_led_tv, R.id.humidity_container,
            R.id.power_container, R.id.hour_and_minute_bg_led};
    /**
     * These switches are checked one by one after the return: 12-hour marks, halo radius,
     * landscape, lock icon and floating clock.
     */
    private static final int[] OTHER_SWITCHES = {R.string.is_24_hour, R.string.halo, R.string.has_landscape,
            R.string.lock_screen, R.string.float_window};

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the halo is a shadow on the real paint
    public void switchesAreSavedAndTheClockPageShowsThem() {
        // A weather reading of today for every clock, as the weather service would have left it.
        for (ClockItem item : DataSupport.findAll(ClockItem.class)) {
            item.setWeather("Cloudy");
            item.setTemp("50");
            item.setHumidity("40");
            // "%tF" formats today's date as yyyy-MM-dd, so every reading is timed at 08:00 UTC
            // today; Locale.US keeps the digits ASCII.
            item.setCreateTime(String.format(java.util.Locale.US, "%tFT08:00:00Z", new java.util.Date()));
            item.save();
        }
        // With overlays already allowed, the float window switch flips here without the permission
        // dialog that floatingClockAsksForTheOverlayPermission meets.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<MainActivity> main = startApp();
        MainActivity page = main.get();
        for (int id : HIDDEN_VIEWS) {
            assertTrue(anyShown(page, id));
        }
        // In the default 24-hour style both AM and PM are dim.
        assertFalse(anyLit(page, R.id.am_led_tv) || anyLit(page, R.id.pm_led_tv));
        assertFalse(anyShown(page, R.id.lock_container_led_iv));
        TextView time = (TextView) views(page, R.id.hour_and_minute_time_led_tv).get(0);
        // Kept so the size after the return can be compared with it.
        float size = time.getTextSize();
        assertEquals(0f, time.getPaint().getShadowLayerRadius(), 0f);
        // The second page (Beijing) shows its weather; the first, the current location, has none.
        assertTrue(((TextView) views(page, R.id.weather_temperature_led_tv).get(1)).getText().toString().endsWith("°F"));

        ActivityController<SettingsActivity> settings = openSettings(main);
        // Every switch is flipped from whatever state it shows, and the assertion checks that the
        // state changed. The title string is the failure message, so a failure names the row.
        for (int[] titles : new int[][]{HIDING_SWITCHES, OTHER_SWITCHES}) {
            for (int title : titles) {
                CompoundButton button = row(settings.get(), title).findViewById(R.id.switch_sc);
                boolean on = button.isChecked();
                button.performClick();
                assertNotEquals(settings.get().getString(title), on, button.isChecked());
            }
        }
        for (int title : new int[]{R.string.is_c_or_f, R.string.is_italic_typeface}) {
            RadioGroup group = row(settings.get(), title).findViewById(R.id.radio_btn);
            // Picks the button of the pair that is not checked, so each radio row flips whichever
            // side it started on.
            int other = group.getCheckedRadioButtonId() == R.id.radio_btn_left ? R.id.radio_btn_right : R.id.radio_btn_left;
            group.findViewById(other).performClick();
        }
        back(main, settings);

        page = main.get();
        for (int id : HIDDEN_VIEWS) {
            // The resource entry name is the failure message, so a failure names the view that is
            // still shown.
            assertFalse(page.getResources().getResourceEntryName(id), anyShown(page, id));
        }
        // In 12-hour style, one of the two markers is lit.
        assertTrue(anyLit(page, R.id.am_led_tv) || anyLit(page, R.id.pm_led_tv));
        time = (TextView) views(page, R.id.hour_and_minute_time_led_tv).get(0);
        // With the halo on, the time text gets a shadow layer of radius 25.
        assertEquals(25f, time.getPaint().getShadowLayerRadius(), 0f);
        assertTrue(time.getTextSize() < size);
        assertTrue(((TextView) views(page, R.id.weather_temperature_led_tv).get(1)).getText().toString().endsWith("°C"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
        assertTrue(anyShown(page, R.id.lock_container_led_iv));
        // The floating clock comes up once the app has left the screen.
        main.pause().stop().destroy();
        AppHost.runServices();
        assertNotNull(AppHost.service(FloatClockService.class));
    }

    @Test
    public void rowsShowTheSavedSettings() {
        ActivityController<MainActivity> main = startApp();
        // Written after start but before settings open, because the rows read the saved values
        // when they are built.
        SharePreferenceUtil.putBoolean("IS_SHOW_HUMITIDY", false);
        ActivityController<SettingsActivity> settings = openSettings(main);
        assertFalse(((CompoundButton) row(settings.get(), R.string.is_show_humidity_string).findViewById(R.id.switch_sc)).isChecked());
        assertTrue(((CompoundButton) row(settings.get(), R.string.is_show_temperture_string).findViewById(R.id.switch_sc)).isChecked());
    }

    @Test
    public void floatingClockAsksForTheOverlayPermission() {
        ActivityController<SettingsActivity> settings = openSettings(startApp());
        CompoundButton button = row(settings.get(), R.string.float_window).findViewById(R.id.switch_sc);
        button.performClick();
        // Declining the dialog leaves the switch off.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(button.isChecked());

        button.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Accepting sends the user to the system screen for the overlay permission.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(settings.get()).getNextStartedActivity().getAction());
        // Back without the permission: the switch stays off, with a toast.
        settings.pause().resume();
        ShadowLooper.idleMainLooper();
        // Looked up again rather than reusing the earlier button, because the row's views are not
        // kept across the resume.
        button = row(settings.get(), R.string.float_window).findViewById(R.id.switch_sc);
        assertFalse(button.isChecked());
        assertEquals(settings.get().getString(R.string.open_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(GlobalConfigure.getInstance().isOpenFloatWindow());
    }

    @Test
    public void otherRowsClearTheCacheRateMailAskAndCheckForUpdates() throws Exception {
        int installed = Common.getAppVersionCode();
        // The server reports the installed version, so the later check finds nothing newer.
        startUpdateServer(installed);
        ActivityController<SettingsActivity> controller = openSettings(startApp());
        SettingsActivity settings = controller.get();
        File cached = new File(settings.getCacheDir(), "images/a.png");
        // Creates images/a.png under the cache directory; both calls must succeed, or the clear
        // step has nothing to remove.
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        tapRow(settings, R.string.clear_cache);
        // The whole images directory is gone, not just the file.
        assertFalse(cached.getParentFile().exists());
        assertEquals(settings.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());

        // The store page for this package, which both the rate row and the tool bar's rate button
        // open.
        Uri store = Uri.parse("market://details?id=" + settings.getPackageName());
        tapRow(settings, R.string.give_opinion);
        assertEquals(store, shadowOf(settings).getNextStartedActivity().getData());
        // The rate button of the tool bar does the same, and then hides.
        Toolbar toolbar = settings.findViewById(R.id.my_toolbar_setting);
        android.view.MenuItem rate = toolbar.getMenu().findItem(R.id.menu_rate_button);
        rate.getActionView().performClick();
        assertEquals(store, shadowOf(settings).getNextStartedActivity().getData());
        // After being used once, the tool bar's rate button is hidden.
        assertFalse(rate.isVisible());

        tapRow(settings, R.string.issues_suggestions);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // Built from the started intent, as the system would, so the feedback screen gets the same
        // extras.
        FeedbackInputActivity feedback = Robolectric.buildActivity(FeedbackInputActivity.class, intent).setup().get();
        ((EditText) feedback.findViewById(R.id.common_feedback_text)).setText("The alarm is late");
        feedback.findViewById(R.id.common_feedback_send).performClick();
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Uri.parse("mailto:feedback@mail.example"), mail.getData());
        // The typed text travels in the mail intent as EXTRA_TEXT.
        assertEquals("The alarm is late", mail.getStringExtra(Intent.EXTRA_TEXT));

        tapRow(settings, R.string.wen_juan);
        intent = shadowOf(settings).getNextStartedActivity();
        WenJuanActivity questionnaire = Robolectric.buildActivity(WenJuanActivity.class, intent).setup().get();
        // The questionnaire's web view is the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) questionnaire.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.wenjuan.com/s/MVvYjq/", shadowOf(web).getLastLoadedUrl());

        // Waits for the start-up check to finish, so the tap compares against the server's answer
        // and not an unset value.
        awaitNewestVersion(installed);
        tapRow(settings, R.string.Detect_the_new_version);
        assertEquals(settings.getString(R.string.Is_the_atest_version), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void aNewerVersionFromTheUpdateServerIsOfferedOnce() throws Exception {
        // One above the installed code, so the server's version counts as newer.
        int newer = Common.getAppVersionCode() + 1;
        startUpdateServer(newer);
        SettingsActivity settings = openSettings(startApp()).get();
        awaitNewestVersion(newer);
        tapRow(settings, R.string.Detect_the_new_version);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.common_update_message), shadowOf(offer).getMessage().toString());
        // Accepting the offer opens the store page for this package.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Uri.parse("market://details?id=" + settings.getPackageName()),
                shadowOf(settings).getNextStartedActivity().getData());

        // The same version is not offered again, and it is not the latest either: nothing shows.
        tapRow(settings, R.string.Detect_the_new_version);
        // The latest dialog is still the first offer, and no toast was shown, so the second tap
        // shows nothing at all.
        assertEquals(offer, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
