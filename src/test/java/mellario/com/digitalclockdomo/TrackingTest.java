/*
 * Checks, in order, the analytics calls the app makes while a user turns on the lock screen from
 * the main page's dialog, unlocks it with a swipe, adds and removes a home-screen widget and picks
 * a monthly plan on the VIP screen. Three Robolectric shadows replace the SDK methods, and each
 * appends one readable line to the shared SENT list, so the test compares the whole sequence with
 * one expected list at the end. Parameter maps are copied into TreeMaps so their keys print in
 * sorted order. SENT is static and is emptied after every test.
 */
package mellario.com.digitalclockdomo;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.baidu.mobstat.StatService;
import com.facebook.appevents.AppEventsLogger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mellario.com.digitalclockdomo.activity.LockScreenActivity;
import mellario.com.digitalclockdomo.activity.MainActivity;
import mellario.com.digitalclockdomo.activity.SkinActivityTest;
import mellario.com.digitalclockdomo.activity.VipActivity;
import mellario.com.digitalclockdomo.appWidget.AppWidgetProvider;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's events reach the tracking SDKs' calls: Facebook app events, AppsFlyer and Baidu
 * statistics. The shadows below note each call in place of sending it (no network in tests).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi",
        shadows = {TrackingTest.FacebookEvents.class, TrackingTest.AppsFlyerEvents.class, TrackingTest.BaiduEvents.class})
public class TrackingTest {
    // Shared by all three shadow classes and the test. Each entry is the SDK name, the event and,
    // where the call carries them, its parameters. Being static, it outlives a test unless
    // tearDown clears it.
    static final List<String> SENT = new ArrayList<>();

    // Robolectric swaps these methods in for the same-signature methods of AppEventsLogger;
    // isInAndroidSdk = false because the class comes from a library, not the Android framework.
    @Implements(value = AppEventsLogger.class, isInAndroidSdk = false)
    public static class FacebookEvents {
        /**
         * The one-argument overload records no parameter map, which is why the expected list has
         * "facebook unlock_screen" with nothing after it, while a call with an empty Bundle prints
         * "{}".
         */
        @Implementation
        protected void logEvent(String eventName) {
            SENT.add("facebook " + eventName);
        }

        @Implementation
        protected void logEvent(String eventName, Bundle parameters) {
            // Copying into a TreeMap sorts the keys, so a Bundle holding type and currency prints
            // currency first whatever order the Bundle iterates in.
            Map<String, Object> values = new TreeMap<>();
            for (String key : parameters.keySet()) {
                values.put(key, parameters.get(key));
            }
            SENT.add("facebook " + eventName + " " + values);
        }

        /**
         * Amount prints through BigDecimal.toString and the currency as its code, for example
         * "facebook purchase 1.99 USD".
         */
        @Implementation
        protected void logPurchase(BigDecimal amount, Currency currency) {
            SENT.add("facebook purchase " + amount + " " + currency);
        }
    }

    @Implements(value = AppsFlyerLib.class, isInAndroidSdk = false)
    public static class AppsFlyerEvents {
        @Implementation
        protected void trackEvent(Context context, String eventName, Map<String, Object> values) {
            // A new TreeMap over the values gives the same sorted text as the Facebook shadow, so
            // both SDKs' lines for one event can end alike; an empty map prints "{}".
            SENT.add("appsflyer " + eventName + " " + new TreeMap<>(values));
        }
    }

    @Implements(value = StatService.class, isInAndroidSdk = false)
    public static class BaiduEvents {
        /**
         * StatService.onEvent is static, so the shadow method is static too; the label is recorded
         * exactly as passed.
         */
        @Implementation
        protected static void onEvent(Context context, String eventId, String label) {
            SENT.add("baidu " + eventId + " " + label);
        }
    }

    @After
    public void tearDown() {
        // Clearing here keeps one test's events out of the next test's comparison.
        SENT.clear();
        AppHost.reset();
    }

    @Test
    public void lockScreenWidgetAndPurchaseEventsReachTheSdks() {
        Context app = RuntimeEnvironment.getApplication();
        // The user has the lock screen off; the current-location page offers to turn it on.
        SharePreferenceUtil.putBoolean("OPEN_LOCK_SCREEN", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.runServices();
        // The lock button on the page that SkinActivityTest.page finds opens a tip dialog whose OK
        // button turns the lock screen on; the Baidu event with that button's label is the first
        // line expected.
        SkinActivityTest.page(main).findViewById(R.id.lock_container_led_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.clock_tip_ok).performClick();

        // The screen goes off: the lock screen comes; the user swipes up to unlock it.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is only queued; idling the main looper delivers it, so the lock screen has
        // been started before the next line looks for it.
        ShadowLooper.idleMainLooper();
        // The started intent is taken from the shadow application and used to build the lock
        // screen as the system would.
        Intent lock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity lockScreen = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
        View swipe = lockScreen.findViewById(R.id.srv_right_swipe_ls);
        long now = SystemClock.uptimeMillis();
        // Each pair is an action code and a y coordinate kept as floats in one array; casting back
        // to int is exact for these small action codes. The finger stays at x = 300 and goes from
        // y 1500 to 900 to 300, an upward drag of 1200 pixels.
        for (float[] touch : new float[][]{{MotionEvent.ACTION_DOWN, 1500}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 300}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, (int) touch[0], 300, touch[1], 0));
        }
        // One second of app time passes so any work the swipe queued runs before the widget
        // broadcasts.
        AppHost.advance(1);

        // A widget is put on the home screen, and later taken off.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(app, AppWidgetProvider.class));
        // Each widget broadcast is delivered before the next is sent, so the enabled events come
        // before the disabled ones in SENT.
        ShadowLooper.idleMainLooper();
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, AppWidgetProvider.class));
        ShadowLooper.idleMainLooper();

        // The VIP screen as the settings open it; the user picks the month.
        Activity vip = Robolectric.buildActivity(VipActivity.class, new Intent(app, VipActivity.class).putExtra("type", 3)).setup().get();
        // The month button sends go_subscription; with the intent's type extra at 3 the expected
        // source is colorful_font.
        vip.findViewById(R.id.vipMonthSkin).performClick();

        // Both SDKs are expected to give the same sorted map text, since both shadows print a
        // TreeMap.
        String subscription = "{currency=USD, revenue=1.99, source=colorful_font, type=one_month}";
        // Order is exact: within each pair Facebook comes first, then AppsFlyer. Facebook lines
        // without a map come from the one-argument logEvent, while every AppsFlyer line carries a
        // map, empty or not.
        assertEquals(Arrays.asList(
                "baidu LockTipeDialogEnableLockScreen 主界面-开启锁屏显示对话框-开启按钮",
                "facebook lock_screen {lock_screen_opportunity=forenground}",
                "appsflyer lock_screen {lock_screen_opportunity=forenground}",
                "facebook unlock_screen",
                "appsflyer unlock_screen {}",
                "facebook active_desktop_widget {}",
                "appsflyer active_desktop_widget {}",
                "facebook unactive_desktop_widget",
                "appsflyer unactive_desktop_widget {}",
                "facebook go_subscription " + subscription,
                "appsflyer go_subscription " + subscription), SENT);
    }
}
