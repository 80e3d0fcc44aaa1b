/*
 * Sends named analytics events from the app to two services, Facebook's AppEventsLogger and
 * AppsFlyer, grouped into static nested classes for lock-screen and widget events, the
 * subscription funnel, and font-color changes. Each tracking method builds the same fields twice,
 * once as a Bundle for Facebook and once as a Map for AppsFlyer, and logs the event to each
 * service. Nothing is stored between calls: every call creates a new Facebook logger and uses the
 * AppsFlyer singleton. No method depends on another being called first. Most methods log to
 * Facebook before AppsFlyer; the subscription-success method sends the purchase events before its
 * custom event.
 */
package mellario.com.digitalclockdomo;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class EventTrackingConfigure {

    private static final String TAG = EventTrackingConfigure.class.getSimpleName();

    /**
     * 核心事件：锁屏、解锁、桌面小部件。
     */
    public static class CoreEvent {

        /**
         * 事件名
         */
        public static final String TRACK_EVENT_NAME_LOCK_SCREEN = "lock_screen";
        /**
         * Event names are sent unchanged to both services, so renaming one splits its history on
         * both dashboards.
         */
        public static final String TRACK_EVENT_NAME_UNLOCK_SCREEN = "unlock_screen";
        public static final String TRACK_EVENT_NAME_ACTIVE_DESKTOP_WIDGET= "active_desktop_widget";
        public static final String TRACK_EVENT_NAME_UNACTIVE_DESKTOP_WIDGET = "unactive_desktop_widget";

        /**
         * 属性名
         */
        public static final String TRACK_EVENT_PARAMS_LOCK_SCREEN_OPPORTUNITY = "lock_screen_opportunity";

        /**
         * Intended values for the lock_screen_opportunity parameter; trackLockScreen passes
         * through whatever string it is given without checking it against these two.
         */
        public static final String TRACK_EVENT_PARAMS_LOCK_SCREEN_OPPORTUNITY_ON_BACKGROUND = "background";

        public static final String TRACK_EVENT_PARAMS_LOCK_SCREEN_OPPORTUNITY_ON_FORENGROUND = "forenground";

        /**
         * Sends lock_screen with the given opportunity to both services.
         */
        public static void trackLockScreen(Context context, String opportunity) {
            // The Bundle carries the Facebook copy of the parameters; the Map built below repeats
            // the same key and value so both services record identical fields.
            Bundle params = new Bundle();
            params.putString(TRACK_EVENT_PARAMS_LOCK_SCREEN_OPPORTUNITY, opportunity);

            // A new logger is created on every call; this class keeps no logger instance.
            AppEventsLogger.newLogger(context).logEvent(TRACK_EVENT_NAME_LOCK_SCREEN, params);

            Map<String, Object> eventValues = new HashMap<String, Object>();
            eventValues.put(TRACK_EVENT_PARAMS_LOCK_SCREEN_OPPORTUNITY, opportunity);

            // AppsFlyerLib.getInstance() returns the process-wide AppsFlyer instance, so no setup
            // object is passed around here.
            AppsFlyerLib.getInstance().trackEvent(context, TRACK_EVENT_NAME_LOCK_SCREEN, eventValues);
        }

        public static void trackUnlockScreen(Context context) {

            // Unlock is logged to Facebook with no parameter bundle at all, unlike lock_screen,
            // which carries the opportunity.
            AppEventsLogger.newLogger(context).logEvent(TRACK_EVENT_NAME_UNLOCK_SCREEN);

            // The map stays empty, so the AppsFlyer event carries only its name.
            Map<String, Object> eventValues = new HashMap<String, Object>();

            AppsFlyerLib.getInstance().trackEvent(context, TRACK_EVENT_NAME_UNLOCK_SCREEN, eventValues);
        }

        public static void trackActiveDesktopWidget(Context context) {
            // The Bundle is left empty, so Facebook receives the widget event with no parameters.
            Bundle params = new Bundle();

            AppEventsLogger.newLogger(context).logEvent(TRACK_EVENT_NAME_ACTIVE_DESKTOP_WIDGET, params);

            Map<String, Object> eventValues = new HashMap<String, Object>();

            AppsFlyerLib.getInstance().trackEvent(context, TRACK_EVENT_NAME_ACTIVE_DESKTOP_WIDGET, eventValues);
        }

        public static void trackUnActiveDesktopWidget(Context context) {

            // Like unlock, this uses the logEvent overload without a Bundle.
            AppEventsLogger.newLogger(context).logEvent(TRACK_EVENT_NAME_UNACTIVE_DESKTOP_WIDGET);

            // Empty map: only the event name reaches AppsFlyer.
            Map<String, Object> eventValues = new HashMap<String, Object>();

            AppsFlyerLib.getInstance().trackEvent(context, TRACK_EVENT_NAME_UNACTIVE_DESKTOP_WIDGET, eventValues);
        }

    }


    /**
     * 订阅事件跟踪记录。<br/>
     * 每个事件同时发送到 Facebook 和 AppsFlyer。
     */
    public static class SubscriptionEvent {

        /**
         * 显示信息
         */
        //显示对话框
        public static final String TRACK_EVENT_NAME_SHOW_SUBSCRIPTION_DIALOG = "show_subscription_dialog";
        //开启订阅
        public static final String TRACK_EVENT_NAME_GO_SUBSCRIPTION = "go_subscription";
        //使用
        public static final String TRACK_EVENT_NAME_USE_ONE = "use_one";
        //订阅成功
        public static final String TRACK_EVENT_NAME_SUBSCRIPTION_SUCCESS = "subscription_success";
        //订阅失败
        public static final String TRACK_EVENT_NAME_SUBSCRIPTION_FAILED = "subscription_failed";
        //订阅取消
        public static final String TRACK_EVENT_NAME_SUBSCRIPTION_CANCEL = "subscription_cancel";

        /**
         * 参数：金额
         */
        public static final String TRACK_EVENT_PARAMS_SUBSCRIPTION_REVENUE = "revenue";

        /**
         * 参数：货币
         */
        public static final String TRACK_EVENT_PARAMS_SUBSCRIPTION_CURRENCY = "currency";

        /**
         * 参数：订阅类型
         */
        public static final String TRACK_EVENT_PARAMS_SUBSCRIPTION_TYPE = "type";

        /**
         * 参数：一个月
         */
        public static final String TRACK_EVENT_PARAMS_SUBSCRIPTION_TYPE_ONE_MONTH = "one_month";

        /**
         * 参数：一个季度
         */
        public static final String TRACK_EVENT_PARAMS_SUBSCRIPTION_TYPE_ONE_QUARTERLY = "one_quarterly";

        /**
         * 参数：一年
         */
        public static final String TRACK_EVENT_PARAMS_SUBSCRIPTION_TYPE_ONE_YEAR = "one_year";

        /**
         * 参数：在显示订阅对话框的时候，需要记录到底是哪里触发，导致订阅对话框展示出来
         */
        public static final String TRACK_EVENT_PARAMS_SUBSCRIPTION_SOURCE = "source";
        /**
         * 参数：自定义图片超过限制
         */
        @Deprecated
        public static final String TRACK_EVENT_PARAMS_SUBSCRIPTION_SOURCE_CUSTOM_THEME = "custom_image";
        /**
         * 参数：网络主题超过限制
         */
        @Deprecated
        public static final String TRACK_EVENT_PARAMS_SUBSCRIPTION_SOURCE_NETWORK_THEME = "network_image";
        /**
         * 参数：在设置页面触发了订阅对话框 <br/>
         */
        public static final String TRACK_EVENT_PARAMS_SUBSCRIPTION_SOURCE_SETTINGS = "settings";

        /**
         * 参数：在切换背景的页面触发了订阅对话框
         */
        public static final String TRACK_EVENT_PARAMS_SUBSCRIPTION_SOURCE_CHANGE_BACKROUND_IMAGE = "change_background_image";

        /**
         * 参数：自定义颜色超过现有限制
         */
        public static final String TRACK_EVENT_PARAMS_SUBSCRIPTION_SOURCE_CUSTOM_COLOR = "custom_color";

        /**
         * 参数：多彩字体
         */
        public static final String TRACK_EVENT_PARAMS_SUBSCRIPTION_SOURCE_COLOR_FONT = "colorful_font";

        /**
         * 跟踪订阅对话框显示的事件。
         */
        public static void trackShowSubscriptionDialog(Context context, String source) {
            // The source should be one of the SOURCE constants above; it is not validated, so any
            // string, including null, is forwarded.
            Bundle params = new Bundle();

            params.putString(TRACK_EVENT_PARAMS_SUBSCRIPTION_SOURCE, source);
            AppEventsLogger.newLogger(context).logEvent(TRACK_EVENT_NAME_SHOW_SUBSCRIPTION_DIALOG, params);


            Map<String, Object> eventValues = new HashMap<String, Object>();
            eventValues.put(TRACK_EVENT_PARAMS_SUBSCRIPTION_SOURCE, source);

            AppsFlyerLib.getInstance().trackEvent(context, TRACK_EVENT_NAME_SHOW_SUBSCRIPTION_DIALOG, eventValues);
        }


        /**
         * 跟踪开启订阅的事件。
         */
        public static void trackGoSubscription(Context context, String source, float revenueValue
                , String currency, String type) {
            // The same four fields go under the same keys to both services, so a field added here
            // must be added to the map below as well.
            Bundle params = new Bundle();

            // putFloat keeps the revenue as a float in the Bundle; in the map below it is boxed to
            // a Float.
            params.putFloat(TRACK_EVENT_PARAMS_SUBSCRIPTION_REVENUE, revenueValue);
            params.putString(TRACK_EVENT_PARAMS_SUBSCRIPTION_CURRENCY, currency);
            params.putString(TRACK_EVENT_PARAMS_SUBSCRIPTION_TYPE, type);
            params.putString(TRACK_EVENT_PARAMS_SUBSCRIPTION_SOURCE, source);

            AppEventsLogger.newLogger(context).logEvent(TRACK_EVENT_NAME_GO_SUBSCRIPTION, params);

            Map<String, Object> eventValues = new HashMap<String, Object>();
            eventValues.put(TRACK_EVENT_PARAMS_SUBSCRIPTION_REVENUE, revenueValue);
            eventValues.put(TRACK_EVENT_PARAMS_SUBSCRIPTION_CURRENCY, currency);
            eventValues.put(TRACK_EVENT_PARAMS_SUBSCRIPTION_TYPE, type);
            eventValues.put(TRACK_EVENT_PARAMS_SUBSCRIPTION_SOURCE, source);

            AppsFlyerLib.getInstance().trackEvent(context, TRACK_EVENT_NAME_GO_SUBSCRIPTION, eventValues);
        }


        /**
         * 跟踪订阅成功的事件，金额不大于 0 时不记录。
         */
        public static void trackSubscriptionSuccessed(Context context, String source, float revenueValue
                , String currencyCode, String type) {

            // Zero or negative revenue ends the call before anything is sent to either service,
            // e.g. 0f returns at once while 2.5f continues. NaN compares false here, so it passes
            // this check.
            if (revenueValue <= 0) {
                return;
            }

            // Currency.getInstance throws for a null or unrecognised ISO 4217 code; because this
            // runs before any send, such a code means no event is logged to either service.
            Currency currency = Currency.getInstance(currencyCode);
            // The canonical code from the Currency object is what goes into af_currency and the
            // Facebook currency parameter.
            String currencyString = currency.getCurrencyCode();

            // af_revenue and af_currency are AppsFlyer's predefined revenue keys, read together
            // with the af_purchase event name below.
            Map<String, Object> eventValues1 = new HashMap<String, Object>();
            eventValues1.put("af_revenue", revenueValue);
            eventValues1.put("af_currency", currencyString);

            // A successful subscription therefore produces four events in total: a purchase event
            // on each service, then the custom subscription_success event on each.
            AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValues1);
            // Facebook's purchase API takes the amount as a BigDecimal and the parsed Currency
            // object rather than a code string.
            AppEventsLogger.newLogger(context).logPurchase(BigDecimal.valueOf(revenueValue), currency);


            // After the purchase events, the custom event is sent with the four subscription
            // fields, mirroring trackGoSubscription.
            Bundle params = new Bundle();

            params.putFloat(TRACK_EVENT_PARAMS_SUBSCRIPTION_REVENUE, revenueValue);
            params.putString(TRACK_EVENT_PARAMS_SUBSCRIPTION_CURRENCY, currencyString);
            params.putString(TRACK_EVENT_PARAMS_SUBSCRIPTION_TYPE, type);
            params.putString(TRACK_EVENT_PARAMS_SUBSCRIPTION_SOURCE, source);
            AppEventsLogger.newLogger(context).logEvent(TRACK_EVENT_NAME_SUBSCRIPTION_SUCCESS, params);


            // The AppsFlyer copy of the custom subscription_success fields, sent under the same
            // keys as the Bundle above.
            Map<String, Object> eventValues = new HashMap<String, Object>();
            eventValues.put(TRACK_EVENT_PARAMS_SUBSCRIPTION_REVENUE, revenueValue);
            eventValues.put(TRACK_EVENT_PARAMS_SUBSCRIPTION_CURRENCY, currency);
            eventValues.put(TRACK_EVENT_PARAMS_SUBSCRIPTION_TYPE, type);
            eventValues.put(TRACK_EVENT_PARAMS_SUBSCRIPTION_SOURCE, source);

            AppsFlyerLib.getInstance().trackEvent(context, TRACK_EVENT_NAME_SUBSCRIPTION_SUCCESS, eventValues);

        }


        /**
         * 跟踪订阅失败的事件。
         */
        public static void trackSubscriptionFailed(Context context, String source, float revenueValue
                , String currency, String type) {
            // There is no revenue guard and no Currency parsing here, so any amount and currency
            // string are logged as given.
            Bundle params = new Bundle();

            params.putFloat(TRACK_EVENT_PARAMS_SUBSCRIPTION_REVENUE, revenueValue);
            params.putString(TRACK_EVENT_PARAMS_SUBSCRIPTION_CURRENCY, currency);
            params.putString(TRACK_EVENT_PARAMS_SUBSCRIPTION_TYPE, type);
            params.putString(TRACK_EVENT_PARAMS_SUBSCRIPTION_SOURCE, source);

            AppEventsLogger.newLogger(context).logEvent(TRACK_EVENT_NAME_SUBSCRIPTION_FAILED, params);

            Map<String, Object> eventValues = new HashMap<String, Object>();
            eventValues.put(TRACK_EVENT_PARAMS_SUBSCRIPTION_REVENUE, revenueValue);
            eventValues.put(TRACK_EVENT_PARAMS_SUBSCRIPTION_CURRENCY, currency);
            eventValues.put(TRACK_EVENT_PARAMS_SUBSCRIPTION_TYPE, type);
            eventValues.put(TRACK_EVENT_PARAMS_SUBSCRIPTION_SOURCE, source);

            AppsFlyerLib.getInstance().trackEvent(context, TRACK_EVENT_NAME_SUBSCRIPTION_FAILED, eventValues);

        }


        /**
         * 跟踪订阅取消的事件。
         */
        public static void trackSubscriptionCanceled(Context context, String source) {
            // A cancel carries only the source, with no revenue, currency or type.
            Bundle params = new Bundle();
            params.putString(TRACK_EVENT_PARAMS_SUBSCRIPTION_SOURCE, source);

            AppEventsLogger.newLogger(context).logEvent(TRACK_EVENT_NAME_SUBSCRIPTION_CANCEL, params);


            Map<String, Object> eventValues = new HashMap<String, Object>();
            eventValues.put(TRACK_EVENT_PARAMS_SUBSCRIPTION_SOURCE, source);

            AppsFlyerLib.getInstance().trackEvent(context, TRACK_EVENT_NAME_SUBSCRIPTION_CANCEL, eventValues);
        }

    }


    /**
     * 更改字体颜色的事件。
     */
    public static class ChangeFontEvent {

        /**
         * 事件名
         */
        public static final String TRACK_EVENT_NAME_CHANGE_FONT= "change_font";

        /**
         * 颜色分类
         */
        public static final String TRACK_EVENT_PARAMS_CHANGE_FONT_TYPE = "font_type";

        /**
         * font_type takes one of single_color, overall or colorful; single_color is paired with a
         * single_color_value field holding the chosen color.
         */
        public static final String TRACK_EVENT_PARAMS_CHANGE_FONT_TYPE_SINGLE_COLOR = "single_color";
        public static final String TRACK_EVENT_PARAMS_CHANGE_FONT_TYPE_SINGLE_COLOR_VALUE = "single_color_value";

        public static final String TRACK_EVENT_PARAMS_CHANGE_FONT_TYPE_OVERALL_COLOR = "overall";

        /**
         * The colorful type is paired with a colorful_mode field whose values are the mode
         * constants below.
         */
        public static final String TRACK_EVENT_PARAMS_CHANGE_FONT_TYPE_COLORFULL_COLOR = "colorful";
        public static final String TRACK_EVENT_PARAMS_CHANGE_FONT_TYPE_COLORFULL_MODE = "colorful_mode";

        /**
         * Intended values for colorful_mode; trackChangeFontColorfull forwards any string without
         * checking it against these.
         */
        public static final String COLORFULL_MODE_LINEAR = "linear";
        public static final String COLORFULL_MODE_SWEEP = "sweep";
        public static final String COLORFULL_MODE_RADIAL = "radial";


        public static void trackChangeFontSingleColor(Context context, String colorValue) {
            Bundle params = new Bundle();

            // All three font methods share the change_font event name and are told apart only by
            // the font_type value set here.
            params.putString(TRACK_EVENT_PARAMS_CHANGE_FONT_TYPE, TRACK_EVENT_PARAMS_CHANGE_FONT_TYPE_SINGLE_COLOR);
            // The color value is forwarded as the caller formats it; no conversion happens here.
            params.putString(TRACK_EVENT_PARAMS_CHANGE_FONT_TYPE_SINGLE_COLOR_VALUE, colorValue);

            AppEventsLogger.newLogger(context).logEvent(TRACK_EVENT_NAME_CHANGE_FONT, params);

            Map<String, Object> eventValues = new HashMap<String, Object>();
            eventValues.put(TRACK_EVENT_PARAMS_CHANGE_FONT_TYPE, TRACK_EVENT_PARAMS_CHANGE_FONT_TYPE_SINGLE_COLOR);
            eventValues.put(TRACK_EVENT_PARAMS_CHANGE_FONT_TYPE_SINGLE_COLOR_VALUE, colorValue);

            AppsFlyerLib.getInstance().trackEvent(context, TRACK_EVENT_NAME_CHANGE_FONT, eventValues);

        }

        public static void trackChangeFontColorfull(Context context, String colorMode) {
            Bundle params = new Bundle();

            // Marks the event as colorful so the mode field below can be read against it.
            params.putString(TRACK_EVENT_PARAMS_CHANGE_FONT_TYPE, TRACK_EVENT_PARAMS_CHANGE_FONT_TYPE_COLORFULL_COLOR);
            params.putString(TRACK_EVENT_PARAMS_CHANGE_FONT_TYPE_COLORFULL_MODE, colorMode);

            AppEventsLogger.newLogger(context).logEvent(TRACK_EVENT_NAME_CHANGE_FONT, params);

            Map<String, Object> eventValues = new HashMap<String, Object>();
            eventValues.put(TRACK_EVENT_PARAMS_CHANGE_FONT_TYPE, TRACK_EVENT_PARAMS_CHANGE_FONT_TYPE_COLORFULL_COLOR);
            eventValues.put(TRACK_EVENT_PARAMS_CHANGE_FONT_TYPE_COLORFULL_MODE, colorMode);

            // Same change_font name as the single-color case; AppsFlyer receives the type and mode
            // pair.
            AppsFlyerLib.getInstance().trackEvent(context, TRACK_EVENT_NAME_CHANGE_FONT, eventValues);

        }


        /**
         * 只用这个做一个分割，颜色具体值，不做统计。
         */
        public static void trackChangeFontOverallColor(Context context){
            // Only font_type is sent for the overall case, with no color field, matching the note
            // above.
            Bundle params = new Bundle();

            params.putString(TRACK_EVENT_PARAMS_CHANGE_FONT_TYPE, TRACK_EVENT_PARAMS_CHANGE_FONT_TYPE_OVERALL_COLOR);

            AppEventsLogger.newLogger(context).logEvent(TRACK_EVENT_NAME_CHANGE_FONT, params);

            Map<String, Object> eventValues = new HashMap<String, Object>();
            eventValues.put(TRACK_EVENT_PARAMS_CHANGE_FONT_TYPE, TRACK_EVENT_PARAMS_CHANGE_FONT_TYPE_OVERALL_COLOR);

            // Sends change_font with font_type overall and nothing else.
            AppsFlyerLib.getInstance().trackEvent(context, TRACK_EVENT_NAME_CHANGE_FONT, eventValues);
        }

    }



}
