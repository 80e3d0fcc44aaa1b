/*
 * Drives a lock-screen clock that shows the time as either digital text or rotating analog hands,
 * along with battery level, weather, humidity, location, date and weekday. onCreate loads the
 * saved ClockItem from LitePal and registers a battery receiver, and onCreateView runs initView,
 * which picks theme-specific views and then calls initData to fill them. onStart registers with
 * EventBus, refreshes weather from the stored fields and builds a fresh gradient animator with its
 * targets; onStop reverses that, and onDestroy unregisters the receiver and stops the battery
 * animations. Each TimeUpdateEvent from the bus redraws the time, and a change of minute plus hour
 * triggers a weather refresh and an update of the background or AM/PM marks. A global-layout
 * listener rescales the fonts whenever the middle container's width changes. Views found only in
 * one theme's branch of initView stay null in the other theme.
 */
package mellario.com.digitalclockdomo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cysano.gradientcolorview.GradientConfig;
import com.cysano.gradientcolorview.animator.GradientAnimator;
import com.cysano.gradientcolorview.animator.GradientModeAdaptedAnimator;
import com.cysano.gradientcolorview.view.GradientColorImageView;
import com.cysano.gradientcolorview.view.GradientColorTextView;
import com.mellario.linkworldclock.bean.ClockItem;
import com.mellario.linkworldclock.util.SharePreferenceUtil;
import com.mellario.linkworldclock.util.TimeStringUtil;
import com.mellario.linkworldclock.util.WeatherUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.MyApplication;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.googleioclock.event.EmptyEvent;
import mellario.com.digitalclockdomo.googleioclock.event.TimeUpdateEvent;
import mellario.com.digitalclockdomo.receiver.BatteryReceiver;
import mellario.com.digitalclockdomo.utils.BitmapUtil;
import mellario.com.digitalclockdomo.utils.CalendarUtil;
import mellario.com.digitalclockdomo.utils.ColorfulUtil;
import mellario.com.digitalclockdomo.utils.DateUtil;
import mellario.com.digitalclockdomo.utils.FrameAnimation;
import mellario.com.digitalclockdomo.utils.LocationUtil;
import mellario.com.digitalclockdomo.utils.OKHttpHelper;
import mellario.com.digitalclockdomo.utils.ResourceUtil;
import mellario.com.digitalclockdomo.utils.StatusBarUtils;
import mellario.com.digitalclockdomo.utils.ViewSizeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * Keeps the weather, battery and time state in fields so that the battery callback, the EventBus
 * handler, the weather callbacks and the lifecycle methods can all update the same views.
 */
public class LockScreenClockFragement extends Fragment {
    private static final String TAG = LockScreenClockFragement.class.getSimpleName();
    /**
     * Each second and each minute turns its hand 6 degrees, and each hour turns the hour hand 30
     * degrees. updateTime multiplies these values by the time parts to set the rotation of each
     * hand.
     */
    public static final float DEGREE_PER_SECOND = 360.0f / 60;  // 每秒转过的角度
    public static final float DEGREE_PER_MINUTE = 360.0f / 60;  // 每分钟转过的角度
    public static final float DEGREE_PER_HOUR = 360.0f / 12;    // 每小时转过的角度
    //为TextView提供渐变效果所需的变量
    private GradientAnimator gradientAnimator;
    /**
     * Created only in onStart, when the colourful non-overall gradient is active and animation is
     * turned off in the settings. It restores the saved gradient config after 500 ms, and onStop
     * cancels it and applies that restore straight away.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads items sorted by showIndex and then by id, and takes the first one whose getIndex()
        // is 5213. Its city/country string, weather, temperature and humidity are copied into
        // fields that updateWeatherInfo() and getWeatherInfo later read.
        List<ClockItem> items = DataSupport.order("showIndex asc, id asc").find(ClockItem.class);
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ClockItem clockItem = items.get(i);
                if (clockItem.getIndex() == 5213) {
                    String cityAndCountryName = clockItem.getCityAndCountryName();
                    // The first comma-separated part becomes mCityName and the second becomes
                    // mLocality, so "Paris,France" gives "Paris" and "France". A name without a
                    // comma yields a one-element array, and split[1] then throws
                    // ArrayIndexOutOfBoundsException.
                    String[] split = cityAndCountryName.split(",");
                    mCityName = split[0];
                    mLocality = split[1];
                    mWeatherString = clockItem.getWeather();
                    mTempValue = clockItem.getTemp();
                    mHumitidy = clockItem.getHumidity();
                    break;
                }
            }
            // Records the value of StatusBarUtils.isShuPing() at creation. initData and
            // onConfigurationChanged compare it with the current value to pick the week-row
            // offsets and the AM/PM container heights. It is set only when the query returns a
            // list.
            startFromShuping = StatusBarUtils.isShuPing();
        }

        //注册电池广播
        if (getActivity() != null) {
            // Listens for ACTION_BATTERY_CHANGED broadcasts. BatteryReceiver hands each one to the
            // listener as a charging flag, a full flag and a percentage. onDestroy unregisters the
            // receiver when it exists.
            mIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            mBatteryReceiver = new BatteryReceiver();
            getActivity().registerReceiver(mBatteryReceiver, mIntentFilter);
            mBatteryReceiver.setMyBatteryListener(new BatteryReceiver.MyBatteryListener() {
                @Override
                public void onListener(boolean isCharging, boolean isFull, int quantity) {
                    // Rewrites both percentage texts only when the shown text differs, so that
                    // repeated broadcasts at the same level do not reset the text.
                    if (!mPowerTv.getText().equals(quantity + "%")) {
                        mPowerTv.setText(quantity + "%");
                        mPowerTv_hengping.setText(quantity + "%");

                    }
                    // While charging, the low-battery blink is cancelled first so that it cannot
                    // overlap the charging icon or animation.
                    if (isCharging) {
                        if (batteryAlphaAnimation != null) {
                            batteryAlphaAnimation.cancel();
                            batteryAlphaAnimation = null;
                        }
                        // A full battery or 100 percent stops the charging frame animation and
                        // shows the static icon that ResourceUtil.getPowerIcon picks for that
                        // level.
                        if (isFull || quantity == 100) {
                            if (frameAnimation != null) {
                                frameAnimation.pauseAnimation();
                                frameAnimation.release();
                            }
                            mPowerIv.setImageDrawable(ResourceUtil.getPowerIcon(quantity));
                        } else {
                            //开始播放充电动画
                            if (frameAnimation == null) {
                                // The first charging callback below full creates the frame
                                // animation on mPowerIv, using the skin's power frames, an
                                // interval argument of 600 and a repeat flag. Later callbacks
                                // restart the existing instance.
                                frameAnimation = new FrameAnimation(mPowerIv, GlobalConfigure.getInstance().getPowerBgRes(), 600, true);
                            } else {
                                frameAnimation.restartAnimation();
                            }
                        }
                    } else {
                        // On battery power, the static level icon replaces the charging frames,
                        // and any running frame animation is paused and released.
                        mPowerIv.setImageDrawable(ResourceUtil.getPowerIcon(quantity));
                        if (frameAnimation != null) {
                            frameAnimation.pauseAnimation();
                            frameAnimation.release();
                        }
                        // At 20 percent or less, the icon fades from opaque to clear over 500 ms
                        // and reverses without end, so it blinks once per second. Above 20
                        // percent, any blink is cancelled.
                        if (quantity <= 20) {
                            //开始播放低电量动画
                            batteryAlphaAnimation = new AlphaAnimation(1, 0);
                            batteryAlphaAnimation.setDuration(500);
                            batteryAlphaAnimation.setRepeatCount(Animation.INFINITE);
                            batteryAlphaAnimation.setRepeatMode(Animation.REVERSE);
                            mPowerIv.startAnimation(batteryAlphaAnimation);
                        } else {
                            if (batteryAlphaAnimation != null) {
                                batteryAlphaAnimation.cancel();
                                batteryAlphaAnimation = null;
                            }

                        }
                    }
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager adds the returned view itself.
        // initView must run before anything else touches the view fields.
        View view = inflater.inflate(R.layout.fragment_clock_lockscreen, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times in the fragment's life, and EventBus throws when the same
        // subscriber registers twice, so the check guards the repeat starts.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Shows the weather values loaded in onCreate until getWeatherInfo replaces them.
        updateWeatherInfo();        //使用本地数据更新天气界面
        // ready() builds a new animator on each start, and addTargets() attaches the views to it.
        // onStop stops that animator and detaches the same views.
        ready();
        addTargets();
        if (GlobalConfigure.getInstance().isColorful() && GlobalConfigure.getInstance().getGradientMode() != Constants.GRADIENTMODE_OVERALL) {
            // Saves the configured speed so that it can be restored after the temporary change
            // below.
            final int speed = gradientAnimator.getGradientConfig().getSpeed();
            // With animation turned off in the settings, the gradient is briefly turned on with
            // the skin colours at speed 60000 and pushed with configUpdated(). The timer turns it
            // off again after 500 ms and puts the saved speed back.
            if (!GlobalConfigure.getInstance().isEnableanimation()) {
                gradientAnimator.getGradientConfig().setEnableAnimation(true);
                gradientAnimator.getGradientConfig().setColors(GlobalConfigure.getInstance().getSkinColors());
                gradientAnimator.getGradientConfig().setSpeed(60000);
                gradientAnimator.getGradientConfig().configUpdated();
                // Both the length and the interval are 500 ms, and onTick is empty, so only
                // onFinish does any work.
                countDownTimer = new CountDownTimer(500, 500) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        gradientAnimator.getGradientConfig().setEnableAnimation(false);
                        gradientAnimator.getGradientConfig().setSpeed(speed);
                        gradientAnimator.getGradientConfig().configUpdated();
                    }
                };
                countDownTimer.start();
            } else {
                // With animation on, only the saved speed is reapplied and pushed to the targets.
                gradientAnimator.getGradientConfig().setSpeed(speed);
                gradientAnimator.getGradientConfig().configUpdated();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplies the hour-based dial background for the last hour seen. previousHour starts at
        // 12 until updateTime records a real hour.
        updateClockBg(previousHour);
        // Uses the larger of the last width seen by the layout listener and the current width.
        // getWidth() returns 0 before the first layout, and this keeps the fonts from shrinking to
        // that value.
        updateFontSize(currentWidth < mObserverView.getWidth() ? mObserverView.getWidth() : currentWidth);
    }

    /**
     * 初始化View
     *
     * @param view
     */
    private void initView(View view) {
        // The middle container's width drives all font sizes. The layout listener calls
        // updateFontSize each time that width changes.
        mObserverView = (RelativeLayout) view.findViewById(R.id.middle_container);
        mObserverView.getViewTreeObserver().addOnGlobalLayoutListener(onMiddleLayoutListener);

        // The views from here to the theme check exist in both themes and are looked up every
        // time.
        lockscreen_digital = (RelativeLayout) view.findViewById(R.id.lockscreen_digital);
        mLocationIv = (GradientColorImageView) view.findViewById(R.id.digital_location_led_iv);
        mLocationTv = (GradientColorTextView) view.findViewById(R.id.digital_location_led_tv);
        mPowerContainer = (LinearLayout) view.findViewById(R.id.digital_power_container);
        mPowerIv = (GradientColorImageView) view.findViewById(R.id.digital_power_icon_led_iv);
        mPowerTv = (GradientColorTextView) view.findViewById(R.id.digital_power_text_led_tv);

        bottomContainer = (LinearLayout) view.findViewById(R.id.digital_bottom_container);
        mWeatherContainer = (LinearLayout) view.findViewById(R.id.digital_weather_container);
        mWeatherIv = (GradientColorImageView) view.findViewById(R.id.digital_weather_icon_led_iv);
        mTemperatureTv = (GradientColorTextView) view.findViewById(R.id.digital_weather_temperature_led_tv);

        mHumidityContainer = (LinearLayout) view.findViewById(R.id.digital_humidity_container);
        mHumidityIv = (GradientColorImageView) view.findViewById(R.id.digital_weather_humidity_iv);
        mHumidityTv = (GradientColorTextView) view.findViewById(R.id.digital_weather_humidity_tv);

        mCurrentDateContainer = (LinearLayout) view.findViewById(R.id.digital_current_date_container);
        mCurrentDateIv = (GradientColorImageView) view.findViewById(R.id.digital_current_date_led_iv);
        mCurrentDateTv = (GradientColorTextView) view.findViewById(R.id.digital_current_date_led_tv);

        topContainer = (LinearLayout) view.findViewById(R.id.digital_top_container__hengping);
        mWeatherContainer_hengping = (LinearLayout) view.findViewById(R.id.digital_weather_container_hengping);
        mWeatherIv_hengping = (GradientColorImageView) view.findViewById(R.id.digital_weather_icon_led_iv_hengping);
        mTemperatureTv_hengping = (GradientColorTextView) view.findViewById(R.id.digital_weather_temperature_led_tv_hengping);

        mHumidityContainer_hengping = (LinearLayout) view.findViewById(R.id.digital_humidity_container_hengping);
        mHumidityIv_hengping = (GradientColorImageView) view.findViewById(R.id.digital_weather_humidity_iv_hengping);
        mHumidityTv_hengping = (GradientColorTextView) view.findViewById(R.id.digital_weather_humidity_tv_hengping);
        mTimeUnitContainer_hengping = (LinearLayout) view.findViewById(R.id.am_pm_container_hengping);
        mTimeAM_hengping = (GradientColorTextView) view.findViewById(R.id.am_led_tv_hengping);
        mTimePM_hengping = (GradientColorTextView) view.findViewById(R.id.pm_led_tv_hengping);

        mPowerContainer_hengping = (LinearLayout) view.findViewById(R.id.digital_power_container_hengping);
        mPowerIv_hengping = (GradientColorImageView) view.findViewById(R.id.digital_power_icon_led_iv_hengping);
        mPowerTv_hengping = (GradientColorTextView) view.findViewById(R.id.digital_power_text_led_tv_hengping);

        // The digital theme looks up the time text, AM/PM and weekday views, plus its own
        // landscape date views. The analog branch hides the digital layout and looks up the hand
        // images instead, so the digital-only fields stay null there and the hand fields stay null
        // in the digital theme.
        if (GlobalConfigure.getInstance().isDigitalTheme()) {        //数码主题
            lockscreen_digital.setVisibility(View.VISIBLE);
            //中间时钟部分初始化
            mHourAndMinuteTv = (GradientColorTextView) view.findViewById(R.id.hour_and_minute_time_led_tv);
            mHourAndMinuteBgTv = (GradientColorTextView) view.findViewById(R.id.hour_and_minute_bg_led);
            mTimeUnitContainer = (LinearLayout) view.findViewById(R.id.am_pm_container);
            mTimeAM = (GradientColorTextView) view.findViewById(R.id.am_led_tv);
            mTimePM = (GradientColorTextView) view.findViewById(R.id.pm_led_tv);

            mCurrentWeekContainer = (LinearLayout) view.findViewById(R.id.current_week_container);
            mWeekMonTv = (GradientColorTextView) view.findViewById(R.id.week_tv_mon);
            mWeekTueTv = (GradientColorTextView) view.findViewById(R.id.week_tv_tue);
            mWeekWedTv = (GradientColorTextView) view.findViewById(R.id.week_tv_wed);
            mWeekThuTv = (GradientColorTextView) view.findViewById(R.id.week_tv_thu);
            mWeekFriTv = (GradientColorTextView) view.findViewById(R.id.week_tv_fri);
            mWeekStaTv = (GradientColorTextView) view.findViewById(R.id.week_tv_sat);
            mWeekSunTv = (GradientColorTextView) view.findViewById(R.id.week_tv_sun);

            mCurrentDateContainer_hengping = (LinearLayout) view.findViewById(R.id.digital_current_date_container_hengping);
            mCurrentDateIv_hengping = (GradientColorImageView) view.findViewById(R.id.digital_current_date_led_iv_hengping);
            mCurrentDateTv_hengping = (GradientColorTextView) view.findViewById(R.id.digital_current_date_led_tv_hengping);

        } else {
            lockscreen_digital.setVisibility(View.GONE);
            lockscreen_simulation = (RelativeLayout) view.findViewById(R.id.lockscreen_simulation);
            lockscreen_simulation.setVisibility(View.VISIBLE);
            mMiddleClockContainer = (ConstraintLayout) view.findViewById(R.id.clock_time);
            mClockBgIv = (ImageView) view.findViewById(R.id.middle_clock_bg);
            middleHourIv = (ImageView) view.findViewById(R.id.middle_hour_iv);
            middleMinuteIv = (ImageView) view.findViewById(R.id.middle_minute_iv);
            middleSecondIv = (ImageView) view.findViewById(R.id.middle_second_iv);
            middleCenterIv = (ImageView) view.findViewById(R.id.middle_center_iv);

            // The analog theme fills the same landscape date fields from its own layout ids, so
            // the later code can treat both themes the same way.
            mCurrentDateContainer_hengping = (LinearLayout) view.findViewById(R.id.simulation_current_date_container_hengping);
            mCurrentDateIv_hengping = (GradientColorImageView) view.findViewById(R.id.simulation_current_date_led_iv_hengping);
            mCurrentDateTv_hengping = (GradientColorTextView) view.findViewById(R.id.simulation_current_date_led_tv_hengping);
        }
        //为控件配置字体
        configerTextViewFont(getContext());
        initData();
    }

    /**
     * 更新所有View的字体大小
     *
     * @param middleWidth 中间容器的宽度
     */
    private void updateFontSize(int middleWidth) {
        // A detached fragment has no context, so the call does nothing in that state.
        if (getContext() != null) {
            // Converts the container's pixel width to sp, so that every size below scales with the
            // screen width.
            float textWidth = ViewSizeUtil.px2sp(getContext(), middleWidth);
            // Sizes the hour text so that "HH:MM:ss" fills the middle width. For example, a 360 sp
            // width with the italic typeface gives 360 / 3.11 ≈ 115.8 sp. With the upright one, the
            // divisor is 2.99 in portrait and 2.97 in landscape.
            float hourTextSize = textWidth / (GlobalConfigure.getInstance().isUprightTypeface() ? (StatusBarUtils.isShuPing() ? 2.99f : 2.97f) : 3.11f);
            if (GlobalConfigure.getInstance().isDigitalTheme()) {
                mHourAndMinuteTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, hourTextSize);
                mHourAndMinuteBgTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, hourTextSize);
                // AM/PM and weekday sizes start at width / 29. A 360 sp width gives about 12.4 sp.
                float timeTextSize = textWidth / 29f;
                // When LocationUtil.isZh is true, the location, AM/PM and weekday texts take the
                // upright or italic default typeface, so they match the hour font style.
                if (LocationUtil.isZh(getContext())) {    //公式适合中文
                    // The upright typeface gives Typeface.DEFAULT, and the italic one gives an
                    // italic default face.
                    Typeface typeface = GlobalConfigure.getInstance().isUprightTypeface() ? Typeface.DEFAULT : Typeface.defaultFromStyle(Typeface.ITALIC);
                    mLocationTv.setTypeface(typeface);
                    mTimeAM.setTypeface(typeface);
                    mTimePM.setTypeface(typeface);
                    mTimeAM.setTextSize(TypedValue.COMPLEX_UNIT_SP, timeTextSize);
                    mTimePM.setTextSize(TypedValue.COMPLEX_UNIT_SP, timeTextSize);

                    mTimeAM_hengping.setTypeface(typeface);
                    mTimePM_hengping.setTypeface(typeface);
                    mTimeAM_hengping.setTextSize(TypedValue.COMPLEX_UNIT_SP, timeTextSize);
                    mTimePM_hengping.setTextSize(TypedValue.COMPLEX_UNIT_SP, timeTextSize);

                    // Weekday labels use a fixed 15 when StatusBarUtils.isShuPing() is true, and
                    // the AM/PM size otherwise. These use the single-argument setTextSize.
                    float weekTextSize = (StatusBarUtils.isShuPing() ? 15 : timeTextSize);
                    mWeekMonTv.setTypeface(typeface);
                    mWeekMonTv.setTextSize(weekTextSize);
                    mWeekTueTv.setTypeface(typeface);
                    mWeekTueTv.setTextSize(weekTextSize);
                    mWeekWedTv.setTypeface(typeface);
                    mWeekWedTv.setTextSize(weekTextSize);
                    mWeekThuTv.setTypeface(typeface);
                    mWeekThuTv.setTextSize(weekTextSize);
                    mWeekFriTv.setTypeface(typeface);
                    mWeekFriTv.setTextSize(weekTextSize);
                    mWeekStaTv.setTypeface(typeface);
                    mWeekStaTv.setTextSize(weekTextSize);
                    mWeekSunTv.setTypeface(typeface);
                    mWeekSunTv.setTextSize(StatusBarUtils.isShuPing() ? 15 : timeTextSize);

                } else {    //公式适合非中文
                    // Otherwise AM/PM uses width / 20, so a 360 sp width gives 18 sp. In this case
                    // typefaces and weekday sizes are left as they are.
                    timeTextSize = textWidth / 20f;
                    mTimeAM.setTextSize(TypedValue.COMPLEX_UNIT_SP, timeTextSize);
                    mTimePM.setTextSize(TypedValue.COMPLEX_UNIT_SP, timeTextSize);
                    mTimeAM_hengping.setTextSize(TypedValue.COMPLEX_UNIT_SP, timeTextSize);
                    mTimePM_hengping.setTextSize(TypedValue.COMPLEX_UNIT_SP, timeTextSize);
                }

            } else {
                // The analog theme has no digital text to size, so only the location typeface is
                // set, and only when LocationUtil.isZh is true.
                if (LocationUtil.isZh(getContext())) {
                    Typeface typeface = GlobalConfigure.getInstance().isUprightTypeface() ? Typeface.DEFAULT : Typeface.defaultFromStyle(Typeface.ITALIC);
                    mLocationTv.setTypeface(typeface);
                }
            }
        }
    }

    /**
     * EventBus delivers the event on the main thread. Only the TimeUpdateEvent subtype of
     * EmptyEvent is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(EmptyEvent event) {
        if (event != null && event instanceof TimeUpdateEvent) {
            updateTime((TimeUpdateEvent) event);
        }
    }

    private void updateTime(final TimeUpdateEvent event) {
        // Joins the digit pairs, so a tens digit of 1 and a units digit of 4 give 14. Hours come
        // in as 0 to 23 and are converted to the 12-hour style later if needed.
        final int hour = event.getHourTenDigits() * 10 + event.getHourSingleDigits();
        final int minute = event.getMinTenDigits() * 10 + event.getMinSingleDigits();
        final int second = event.getSecTenDigits() * 10 + event.getSecSingleDigits();
        if (getActivity() != null) {
            // runOnUiThread runs the code at once when already on the UI thread, as it is from
            // onEventMain, and posts it otherwise. A detached fragment skips the update entirely.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 更新时间的显示
                    if (GlobalConfigure.getInstance().isDigitalTheme()) {
                        updateTimeLed(hour, minute, second);
                    } else {
                        // The hour hand advances in 6-degree steps every 12 minutes because minute
                        // / 12 uses integer division. At 14:30 the angle is 14·30 + 2·6 = 432,
                        // which draws the same as 72 degrees.
                        middleHourIv.setRotation(hour * DEGREE_PER_HOUR + (minute / 12) * DEGREE_PER_MINUTE);
                        middleMinuteIv.setRotation(minute * DEGREE_PER_MINUTE);
                        middleSecondIv.setRotation(second * DEGREE_PER_SECOND);
                    }
                    // The hour is compared only after a minute change, so the weather fetch and
                    // the background or AM/PM update run once per new hour. Both values start as
                    // sentinels, so the first call after creation usually counts as a change.
                    if (minute != previousMinute) {
                        previousMinute = minute;
                        if (hour != previousHour) {
                            previousHour = hour;
                            // Sends the city as adminArea and mLocality as locality.
                            // getWeatherInfo goes to the network only when the stored weather time
                            // is not from today.
                            getWeatherInfo(mCityName, mLocality);
                            if (!GlobalConfigure.getInstance().isDigitalTheme()) {
                                updateClockBg(hour);
                            } else {
                                updateTimeUnit(event);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 表盘背景更新
     */
    private void updateClockBg(int hour) {
        // mClockBgIv is null in the digital theme, so the method does nothing there.
        if (mClockBgIv != null) {
            int index = GlobalConfigure.getInstance().getSelectedSimulationBgPosition();
            // The hour-based background applies only when the shared preference does not read
            // "true" and the first simulation background is selected. Other backgrounds are set by
            // updateClockSkin and are left alone here.
            boolean isDigital = SharePreferenceUtil.getString(SharePreferenceUtil.IS_DIGITAL_OR_CLOCK_KEY).equals("true");
            if (!isDigital && index == 0) {
                // A null drawable for that hour keeps the current image.
                Drawable background = com.mellario.linkworldclock.util.ResourceUtil.getClockBackground(hour);
                if (background != null) {
                    mClockBgIv.setImageDrawable(background);
                }
            }

        }
    }

    /**
     * 初始化View显示
     */
    private void initData() {
        //温度单位的标志
        mIsFOrC = GlobalConfigure.getInstance().isFOrC();
        // Builds an event from the current time so that the clock shows a value before the first
        // bus event arrives. The same event then sets up the time style and the AM/PM marks.
        TimeUpdateEvent timeUpdateEvent = TimeUpdateEvent.getCurrentTimeUpdateEvent();
        updateTime(timeUpdateEvent);
        mCurrentDateTv.setText(CalendarUtil.getCurrentDate());
        mCurrentDateIv_hengping.setImageResource(R.drawable.ic_home_rili);
        mCurrentDateTv_hengping.setText(CalendarUtil.getCurrentDate());

        if (GlobalConfigure.getInstance().isDigitalTheme()) {        //数码主题
            // A halo gives a radius-25 glow with zero offset in the skin colour, and radius 0
            // removes the glow.
            mHourAndMinuteTv.setShadowLayer(GlobalConfigure.getInstance().hasHalo() ? 25 : 0, 0, 0, GlobalConfigure.getInstance().getSkinColor());
            if (GlobalConfigure.getInstance().hasShadow()) {
                // The faint "88:88:88" behind the time uses the same half-size seconds span as the
                // live text, so its segments line up under the real digits. For length 8 the span
                // covers indexes 5 to 8, which is ":88".
                SpannableString textSpanned2 = new SpannableString("88:88:88");
                textSpanned2.setSpan(new RelativeSizeSpan(0.5f), textSpanned2.length() - 3, textSpanned2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mHourAndMinuteBgTv.setText(textSpanned2);
                // The background digits are drawn at alpha 0.2 under the non-overall colourful
                // gradient and at 0.1 otherwise.
                if (GlobalConfigure.getInstance().isColorful() && GlobalConfigure.getInstance().getGradientMode() != Constants.GRADIENTMODE_OVERALL) {
                    mHourAndMinuteBgTv.setAlpha(0.2f);
                } else {
                    mHourAndMinuteBgTv.setAlpha(0.1f);
                }
                mHourAndMinuteBgTv.setVisibility(View.VISIBLE);
            } else {
                mHourAndMinuteBgTv.setVisibility(View.GONE);
            }
            // updateTimeStyle writes the first time text with a colon, updateTimeUnit lights AM or
            // PM, and changeCurrentWeekAlpha highlights today.
            updateTimeStyle(timeUpdateEvent);
            updateTimeUnit(timeUpdateEvent);
            changeCurrentWeekAlpha();
            mTimeAM.setText(com.mellario.linkworldclock.util.ResourceUtil.getString(R.string.time_am));
            mTimePM.setText(com.mellario.linkworldclock.util.ResourceUtil.getString(R.string.time_pm));
            mTimeAM_hengping.setText(com.mellario.linkworldclock.util.ResourceUtil.getString(R.string.time_am));
            mTimePM_hengping.setText(com.mellario.linkworldclock.util.ResourceUtil.getString(R.string.time_pm));
            if (StatusBarUtils.isShuPing()) {
                // When StatusBarUtils.isShuPing() is true, the week row shifts 0 if that was also
                // true at creation, and 35 otherwise. In the other case it shifts 20 either way.
                // Only one of the two AM/PM containers is made opaque.
                mCurrentWeekContainer.animate().translationY(startFromShuping ? 0 : 35);
                mTimeUnitContainer.setAlpha(1);
                mTimeUnitContainer_hengping.setAlpha(0);
            } else {
                mCurrentWeekContainer.animate().translationY(startFromShuping ? 20 : 20);
                mTimeUnitContainer.setAlpha(0);
                mTimeUnitContainer_hengping.setAlpha(1);
            }

            mCurrentDateContainer.setVisibility(GlobalConfigure.getInstance().isShowDateString() ? View.VISIBLE : View.GONE);
            mCurrentDateContainer_hengping.setVisibility(GlobalConfigure.getInstance().isShowDateString() ? View.VISIBLE : View.GONE);
            mCurrentWeekContainer.setVisibility(GlobalConfigure.getInstance().isShowWeekString() ? View.VISIBLE : View.GONE);

            // A start with isShuPing true gives the main AM/PM container the full hour-text height
            // and the _hengping one 1.6 times that height. Otherwise they get 0.63 times and the
            // full height. For a 200 px text that is 200 and 320, or 126 and 200.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTimeUnitContainer.getLayoutParams();
            layoutParams.height = startFromShuping ? ViewSizeUtil.getViewHeight(mHourAndMinuteTv) : (int) (ViewSizeUtil.getViewHeight(mHourAndMinuteTv) * 0.63);
            mTimeUnitContainer.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams_hengping = (RelativeLayout.LayoutParams) mTimeUnitContainer_hengping.getLayoutParams();
            layoutParams_hengping.height = startFromShuping ? (int) (ViewSizeUtil.getViewHeight(mHourAndMinuteTv) * 1.6) : ViewSizeUtil.getViewHeight(mHourAndMinuteTv);
            mTimeUnitContainer_hengping.setLayoutParams(layoutParams_hengping);

            mPowerContainer_hengping.setVisibility(GlobalConfigure.getInstance().hasPower() ? View.VISIBLE : View.GONE);
            // The digital bottom row shifts down 55, and the analog one stays at 0.
            bottomContainer.animate().translationY(55);
        } else {
            // The analog dial loads the selected skin and is scaled to 0.7 when
            // StatusBarUtils.isShuPing() is false.
            updateClockSkin();
            mMiddleClockContainer.setScaleX(StatusBarUtils.isShuPing() ? 1.0f : 0.7f);
            mMiddleClockContainer.setScaleY(StatusBarUtils.isShuPing() ? 1.0f : 0.7f);
            mCurrentDateTv.setText(CalendarUtil.getCurrentDate());
            mCurrentDateTv.setVisibility(GlobalConfigure.getInstance().isShowDateString() ? View.VISIBLE : View.GONE);
            // The _hengping date visibility changes only when date display is on. It is hidden
            // when StatusBarUtils.isShuPing() is true and shown otherwise.
            if (GlobalConfigure.getInstance().isShowDateString()) {
                mCurrentDateContainer_hengping.setVisibility(StatusBarUtils.isShuPing() ? View.GONE : View.VISIBLE);
            }
            bottomContainer.animate().translationY(0);
        }
        // Exactly one of the top and bottom rows is opaque. onConfigurationChanged repeats this
        // choice after each rotation.
        if (StatusBarUtils.isShuPing()) {
            topContainer.setAlpha(0);
            bottomContainer.setAlpha(1);
        } else {
            topContainer.setAlpha(1);
            bottomContainer.setAlpha(0);
        }
        mLocationIv.setVisibility(GlobalConfigure.getInstance().hasLocation() ? View.VISIBLE : View.GONE);
        mLocationTv.setVisibility(GlobalConfigure.getInstance().hasLocation() ? View.VISIBLE : View.GONE);
        // Without a stored city, the location shows the current_time string. updateWeatherInfo
        // compares the location text with that same string to hide the weather rows, so weather
        // stays hidden when no city is known.
        String addressString = !TextUtils.isEmpty(mCityName) ? mCityName : com.mellario.linkworldclock.util.ResourceUtil.getString(R.string.current_time);
        mLocationTv.setText(addressString);
        mPowerContainer.setVisibility(GlobalConfigure.getInstance().hasPower() ? View.VISIBLE : View.GONE);
    }

    /**
     * 指针式表盘皮肤更新
     */
    public void updateClockSkin() {
        // The selected position chooses the matching dial, hand and centre images from
        // GlobalConfigure. Each image is loaded into its view with BitmapUtil.loadRoundImage.
        int simulationPosition = GlobalConfigure.getInstance().getSelectedSimulationBgPosition();
        BitmapUtil.loadRoundImage(MyApplication.getContext(), GlobalConfigure.getInstance().getSimulationImageRes(simulationPosition), mClockBgIv);
        BitmapUtil.loadRoundImage(MyApplication.getContext(), GlobalConfigure.getInstance().getSimulationHourImageRes(simulationPosition), middleHourIv);
        BitmapUtil.loadRoundImage(MyApplication.getContext(), GlobalConfigure.getInstance().getSimulationMinImageRes(simulationPosition), middleMinuteIv);
        BitmapUtil.loadRoundImage(MyApplication.getContext(), GlobalConfigure.getInstance().getSimulationSecImageRes(simulationPosition), middleSecondIv);
        BitmapUtil.loadRoundImage(MyApplication.getContext(), GlobalConfigure.getInstance().getSimulationCenterPointRes(simulationPosition), middleCenterIv);
    }

    private void updateWeatherInfo() {
        // This relies on initData having already set the location text. Each flag from
        // GlobalConfigure sets its own part's visibility.
        mWeatherContainer.setVisibility(mLocationTv.getText().toString().equals(com.mellario.linkworldclock.util.ResourceUtil.getString(R.string.current_time)) ? View.GONE : View.VISIBLE);
        mTemperatureTv.setVisibility(GlobalConfigure.getInstance().isShpwTemperture() ? View.VISIBLE : View.GONE);
        mHumidityContainer.setVisibility(GlobalConfigure.getInstance().isShowHumitidy() ? View.VISIBLE : View.GONE);
        // A weather string with no icon hides the icon whatever the settings say.
        Drawable weatherDrawable = WeatherUtil.getWeatherIcon(mWeatherString, true);
        mWeatherIv.setVisibility(weatherDrawable == null ? View.GONE : (GlobalConfigure.getInstance().isShowWeather() ? View.VISIBLE : View.GONE));
        mWeatherIv.setImageDrawable(weatherDrawable);
        // Formats the stored temperature with the unit flag that initData read.
        String tempString = com.mellario.linkworldclock.util.ResourceUtil.getTemperatureString(mTempValue, mIsFOrC);
        mTemperatureTv.setText(tempString);
        // A null humidity concatenates to "null%". The check just below then hides the container
        // for null, empty or literal "null" values.
        mHumidityTv.setText(mHumitidy + "%");
        mHumidityIv.setImageResource(R.drawable.ic_home_humidity);
        if (TextUtils.isEmpty(mHumitidy) || mHumitidy.equals("null")) {
            mHumidityContainer.setVisibility(View.GONE);
        }
        // Applies the same rules to the _hengping weather row, so both rows stay consistent.
        mWeatherContainer_hengping.setVisibility(mLocationTv.getText().toString().equals(com.mellario.linkworldclock.util.ResourceUtil.getString(R.string.current_time)) ? View.GONE : View.VISIBLE);
        mTemperatureTv_hengping.setVisibility(GlobalConfigure.getInstance().isShpwTemperture() ? View.VISIBLE : View.GONE);
        mHumidityContainer_hengping.setVisibility(GlobalConfigure.getInstance().isShowHumitidy() ? View.VISIBLE : View.GONE);
        mWeatherIv_hengping.setVisibility(weatherDrawable == null ? View.GONE : (GlobalConfigure.getInstance().isShowWeather() ? View.VISIBLE : View.GONE));
        mWeatherIv_hengping.setImageDrawable(weatherDrawable);
        mTemperatureTv_hengping.setText(tempString);
        mHumidityTv_hengping.setText(mHumitidy + "%");
        mHumidityIv_hengping.setImageResource(R.drawable.ic_home_humidity);
        if (TextUtils.isEmpty(mHumitidy) || mHumitidy.equals("null")) {
            mHumidityContainer_hengping.setVisibility(View.GONE);
        }
    }

    /**
     * 改变当前周的透明度
     */
    private void changeCurrentWeekAlpha() {
        // With the offset fixed at "0", getTimeOffset never returns an empty string here, so the
        // parse below cannot fail on it.
        String timeOffset = "0";
        // With the offset fixed at "0", the difference is minus the local offset now, so UTC+8
        // yields "-8.0". That value is parsed back and passed on as the hour offset for the
        // weekday lookup.
        int hourOffset = TimeStringUtil.makeTimeOffset(Double.parseDouble(getTimeOffset(timeOffset)));
        // Every weekday label is first dimmed to 0.2 when shadows are on, or hidden at 0 when they
        // are off. Then today's label alone is raised to 1.
        mWeekMonTv.setAlpha(GlobalConfigure.getInstance().hasShadow() ? 0.2f : 0f);
        mWeekTueTv.setAlpha(GlobalConfigure.getInstance().hasShadow() ? 0.2f : 0f);
        mWeekWedTv.setAlpha(GlobalConfigure.getInstance().hasShadow() ? 0.2f : 0f);
        mWeekThuTv.setAlpha(GlobalConfigure.getInstance().hasShadow() ? 0.2f : 0f);
        mWeekFriTv.setAlpha(GlobalConfigure.getInstance().hasShadow() ? 0.2f : 0f);
        mWeekStaTv.setAlpha(GlobalConfigure.getInstance().hasShadow() ? 0.2f : 0f);
        mWeekSunTv.setAlpha(GlobalConfigure.getInstance().hasShadow() ? 0.2f : 0f);

        // Compares the weekday text for the offset with each localized day string in turn. If none
        // matches, all seven labels stay dimmed.
        if (CalendarUtil.getWeekString(hourOffset).equals(com.mellario.linkworldclock.util.ResourceUtil.getString(R.string.Mon))) {
            mWeekMonTv.setAlpha(1);
        } else if (CalendarUtil.getWeekString(hourOffset).equals(com.mellario.linkworldclock.util.ResourceUtil.getString(R.string.Tue))) {
            mWeekTueTv.setAlpha(1);
        } else if (CalendarUtil.getWeekString(hourOffset).equals(com.mellario.linkworldclock.util.ResourceUtil.getString(R.string.Wed))) {
            mWeekWedTv.setAlpha(1);
        } else if (CalendarUtil.getWeekString(hourOffset).equals(com.mellario.linkworldclock.util.ResourceUtil.getString(R.string.Thu))) {
            mWeekThuTv.setAlpha(1);
        } else if (CalendarUtil.getWeekString(hourOffset).equals(com.mellario.linkworldclock.util.ResourceUtil.getString(R.string.Fri))) {
            mWeekFriTv.setAlpha(1);
        } else if (CalendarUtil.getWeekString(hourOffset).equals(com.mellario.linkworldclock.util.ResourceUtil.getString(R.string.Sat))) {
            mWeekStaTv.setAlpha(1);
        } else if (CalendarUtil.getWeekString(hourOffset).equals(com.mellario.linkworldclock.util.ResourceUtil.getString(R.string.Sun))) {
            mWeekSunTv.setAlpha(1);
        }
    }

    /**
     * Returns the target offset minus the device's current offset, in hours, as a string. A null
     * or empty input returns "", which Double.parseDouble in the caller would reject.
     */
    private String getTimeOffset(String offset) {
        String result = "";
        if (offset != null && !TextUtils.isEmpty(offset)) {
            Calendar homePageCalendar = Calendar.getInstance();
            TimeZone currentTimeZone = homePageCalendar.getTimeZone();
            // The device's offset now in hours, with daylight saving, as the device time has it.
            // UTC+8 gives 28,800,000 / 3600 / 1000 = 8.0.
            double currentCityOffset = currentTimeZone.getOffset(homePageCalendar.getTimeInMillis()) * 1.0 / 3600.0 / 1000.0;
            double desCityOffset = Double.parseDouble(offset);
            // A target of 0 on a UTC+8 device gives 0 − 8.0 = −8.0, which becomes the string
            // "-8.0".
            double difference = desCityOffset - currentCityOffset;
            result = difference + "";
        }
        return result;
    }

    /**
     * 只更新时钟的风格
     */
    private void updateTimeStyle(TimeUpdateEvent timeUpdateEvent) {
        // A null event falls back to the current time, so callers may pass null.
        if (timeUpdateEvent == null) {
            timeUpdateEvent = TimeUpdateEvent.getCurrentTimeUpdateEvent();
        }
        int hour = timeUpdateEvent.getHourTenDigits() * 10 + timeUpdateEvent.getHourSingleDigits();
        int minute = timeUpdateEvent.getMinTenDigits() * 10 + timeUpdateEvent.getMinSingleDigits();
        int second = timeUpdateEvent.getSecTenDigits() * 10 + timeUpdateEvent.getSecSingleDigits();
        String timeString = "";
        // The 24-hour style pads both parts to two digits, so 9:05 becomes "09:05".
        if (GlobalConfigure.getInstance().is24HourStyle()) {
            timeString = String.format(Locale.getDefault(), "%02d", hour) + ":" + String.format(Locale.getDefault(), "%02d", minute);
        } else {
            // 12-hour conversion moves hours above 12 down by 12 and shows hour 0 as 12. So 13
            // shows as 01, 12 stays 12, and 0 shows as 12.
            hour = hour > 12 ? (hour - 12) : (hour == 0 ? 12 : hour);
            timeString = String.format(Locale.getDefault(), "%02d", hour) + ":" + String.format(Locale.getDefault(), "%02d", minute);
        }
        if (!TextUtils.isEmpty(timeString)) {
            // Appends the seconds after a colon and draws the last three characters at half size.
            // For example, "09:05" with 7 seconds becomes "09:05:07" with a small ":07".
            SpannableString textSpanned2 = new SpannableString(timeString + ":" + String.format(Locale.getDefault(), "%02d", second));
            textSpanned2.setSpan(new RelativeSizeSpan(0.5f), textSpanned2.length() - 3, textSpanned2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHourAndMinuteTv.setText(textSpanned2);
        }
    }


    /**
     * Flips on every updateTimeLed call. With one time event per second, the separator before the
     * seconds switches between a colon and a space each second.
     */
    private boolean isBlankOrDot = false;   // 为了更新秒数前的冒号或空格

    /**
     * 更新数码时钟的显示
     *
     * @param hour   小时
     * @param minute 分钟
     * @param second 秒
     */
    private void updateTimeLed(int hour, int minute, int second) {
        // The flag is flipped before use, so the first call after creation shows the colon.
        isBlankOrDot = !isBlankOrDot;
        String timeString = "";
        if (GlobalConfigure.getInstance().is24HourStyle()) {
            timeString = String.format(Locale.getDefault(), "%02d", hour) + ":" + String.format(Locale.getDefault(), "%02d", minute);
        } else {
            // Same conversion as updateTimeStyle: 13 becomes 01, and 0 becomes 12.
            hour = hour > 12 ? (hour - 12) : (hour == 0 ? 12 : hour);
            timeString = String.format(Locale.getDefault(), "%02d", hour) + ":" + String.format(Locale.getDefault(), "%02d", minute);
        }
        if (!TextUtils.isEmpty(timeString)) {
            // The half-size span covers the separator in both cases, so the seconds stay the same
            // width whether a colon or a space is shown.
            SpannableString textSpanned2 = new SpannableString(isBlankOrDot || "googlePlay".equalsIgnoreCase("huawei") ? timeString + ":" +
                    String.format(Locale.getDefault(), "%02d", second) : timeString + " " + String.format(Locale.getDefault(), "%02d", second));
            textSpanned2.setSpan(new RelativeSizeSpan(0.5f), textSpanned2.length() - 3, textSpanned2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHourAndMinuteTv.setText(textSpanned2);
        }
    }

    /**
     * 只更新上下午的显示
     */
    private void updateTimeUnit(TimeUpdateEvent timeUpdateEvent) {
        // Only the digital theme has AM/PM views. An empty time unit leaves their alpha unchanged.
        if (GlobalConfigure.getInstance().isDigitalTheme()) {
            mCurrentTimeUnit = timeUpdateEvent.getCurrentTimeUnit();
            if (!TextUtils.isEmpty(mCurrentTimeUnit)) {
                // In the 24-hour style both marks are dimmed to 0.2 when shadows are on, and
                // hidden when they are off.
                if (GlobalConfigure.getInstance().is24HourStyle()) {
                    mTimeAM.setAlpha(GlobalConfigure.getInstance().hasShadow() ? 0.2f : 0f);
                    mTimePM.setAlpha(GlobalConfigure.getInstance().hasShadow() ? 0.2f : 0f);
                    mTimeAM_hengping.setAlpha(GlobalConfigure.getInstance().hasShadow() ? 0.2f : 0f);
                    mTimePM_hengping.setAlpha(GlobalConfigure.getInstance().hasShadow() ? 0.2f : 0f);
                } else {
                    // A unit equal to the localized time_am string lights AM. Any other non-empty
                    // unit lights PM.
                    if (mCurrentTimeUnit.equals(com.mellario.linkworldclock.util.ResourceUtil.getString(R.string.time_am))) {      //上午
                        mTimeAM.setAlpha(1f);
                        mTimePM.setAlpha(GlobalConfigure.getInstance().hasShadow() ? 0.2f : 0f);
                        mTimeAM_hengping.setAlpha(1f);
                        mTimePM_hengping.setAlpha(GlobalConfigure.getInstance().hasShadow() ? 0.2f : 0f);
                    } else {        //下午
                        mTimeAM.setAlpha(GlobalConfigure.getInstance().hasShadow() ? 0.2f : 0f);
                        mTimePM.setAlpha(1f);
                        mTimeAM_hengping.setAlpha(GlobalConfigure.getInstance().hasShadow() ? 0.2f : 0f);
                        mTimePM_hengping.setAlpha(1f);
                    }
                }
            }
        }
    }

    /**
     * 更新天气信息
     *
     * @param adminArea 省
     * @param locality  市
     */
    private void getWeatherInfo(String adminArea, String locality) {
        // Reads the time of the last weather fetch from shared preferences and parses it into a
        // Calendar.
        String time = mellario.com.digitalclockdomo.utils.SharePreferenceUtil.getString(Constants.WEATHER_CREATION_TIME_KEY);
        Calendar calendar = DateUtil.stringToCalendar(time);
        // A missing time, or one from a different day, triggers a network fetch. Otherwise the
        // values loaded in onCreate are shown again.
        if (TextUtils.isEmpty(time) || !DateUtil.isSameDay(calendar, CalendarUtil.getCurrentCalendar())) {
            // The fetched values are only displayed. mWeatherString, mTempValue and mHumitidy keep
            // their onCreate values, and updateWeatherInfo() in onStart shows those again.
            OKHttpHelper.getWeatherInformation(locality, adminArea, new OKHttpHelper.WeatherResult() {
                @Override
                public void onWeatherResult(String weather, String sunrise, String sunset, String createTime, String temp, String humidity) {
                    updateWeatherInfo(weather, temp, humidity);
                    Log.d(TAG, "通过网络更新数据");
                }
            });
        } else {
            updateWeatherInfo(mWeatherString, mTempValue, mHumitidy);
            Log.d(TAG, "通过本地数据进行更新");
        }
    }

    /**
     * 更新天气界面
     *
     * @param weather     天气
     * @param temperature 温度
     * @param humidity    湿度
     */
    private void updateWeatherInfo(final String weather, final String temperature, final String humidity) {
        // The UI work runs inside the getDayOrNight callback and ignores both of its booleans. It
        // is moved to the UI thread, and a fragment that has lost its activity skips it.
        com.mellario.linkworldclock.util.DateUtil.getDayOrNight(new com.mellario.linkworldclock.util.DateUtil.OnResult() {
            @Override
            public void onResult(boolean isCurrentDay, boolean isDesDay) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the same visibility and humidity rules as the no-argument
                            // updateWeatherInfo, but with the values passed in instead of the
                            // stored fields.
                            mWeatherContainer.setVisibility(mLocationTv.getText().toString().equals(com.mellario.linkworldclock.util.ResourceUtil.getString(R.string.current_time)) ? View.GONE : View.VISIBLE);
                            mTemperatureTv.setVisibility(GlobalConfigure.getInstance().isShpwTemperture() ? View.VISIBLE : View.GONE);
                            mHumidityContainer.setVisibility(GlobalConfigure.getInstance().isShowHumitidy() ? View.VISIBLE : View.GONE);
                            Drawable weatherDrawable = WeatherUtil.getWeatherIcon(weather, true);
                            mWeatherIv.setVisibility(weatherDrawable == null ? View.GONE : (GlobalConfigure.getInstance().isShowWeather() ? View.VISIBLE : View.GONE));
                            mWeatherIv.setImageDrawable(weatherDrawable);
                            String tempString = com.mellario.linkworldclock.util.ResourceUtil.getTemperatureString(temperature, mIsFOrC);
                            mTemperatureTv.setText(tempString);
                            mHumidityTv.setText(humidity + "%");
                            mHumidityIv.setImageResource(R.drawable.ic_home_humidity);
                            if (TextUtils.isEmpty(humidity) || humidity.equals("null")) {
                                mHumidityContainer.setVisibility(View.GONE);
                            }
                            mWeatherContainer_hengping.setVisibility(mLocationTv.getText().toString().equals(com.mellario.linkworldclock.util.ResourceUtil.getString(R.string.current_time)) ? View.GONE : View.VISIBLE);
                            mTemperatureTv_hengping.setVisibility(GlobalConfigure.getInstance().isShpwTemperture() ? View.VISIBLE : View.GONE);
                            mHumidityContainer_hengping.setVisibility(GlobalConfigure.getInstance().isShowHumitidy() ? View.VISIBLE : View.GONE);
                            mWeatherIv_hengping.setVisibility(weatherDrawable == null ? View.GONE : (GlobalConfigure.getInstance().isShowWeather() ? View.VISIBLE : View.GONE));
                            mWeatherIv_hengping.setImageDrawable(weatherDrawable);
                            mTemperatureTv_hengping.setText(tempString);
                            mHumidityTv_hengping.setText(humidity + "%");
                            mHumidityIv_hengping.setImageResource(R.drawable.ic_home_humidity);
                            if (TextUtils.isEmpty(humidity) || humidity.equals("null")) {
                                mHumidityContainer_hengping.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 切换皮肤时执行
     *
     * @param weather 天气
     */
    public void setSkin(String weather) {
        // Unlike the other weather updates, a missing icon or the weather setting turned off makes
        // the icon INVISIBLE, which keeps its space. The _hengping icon is updated only in the
        // digital theme.
        Drawable weatherDrawable = WeatherUtil.getWeatherIcon(weather, true);
        mWeatherIv.setVisibility(weatherDrawable == null ? View.INVISIBLE : (GlobalConfigure.getInstance().isShowWeather() ? View.VISIBLE : View.INVISIBLE));
        mWeatherIv.setImageDrawable(weatherDrawable);
        if (GlobalConfigure.getInstance().isDigitalTheme()) {
            mWeatherIv_hengping.setVisibility(weatherDrawable == null ? View.INVISIBLE : (GlobalConfigure.getInstance().isShowWeather() ? View.VISIBLE : View.INVISIBLE));
            mWeatherIv_hengping.setImageDrawable(weatherDrawable);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pushes the gradient config again so the target views redraw after the rotation.
        if (gradientAnimator != null && gradientAnimator.getGradientConfig() != null) {
            //锁屏横竖屏切换时更新视图
            gradientAnimator.getGradientConfig().configUpdated();
        }
        if (StatusBarUtils.isShuPing()) {
            topContainer.setAlpha(0);
            bottomContainer.setAlpha(1);
        } else {
            topContainer.setAlpha(1);
            bottomContainer.setAlpha(0);
        }
        if (GlobalConfigure.getInstance().isDigitalTheme()) {
            if (StatusBarUtils.isShuPing()) {

                // After a rotation, the week row shifts 25 when StatusBarUtils.isShuPing() is true
                // and it was false at creation, which is not the 35 that initData uses. In all
                // other cases it shifts 0 or 20 as before.
                mCurrentWeekContainer.animate().translationY(startFromShuping ? 0 : 25);
                mTimeUnitContainer.setAlpha(1);
                mTimeUnitContainer_hengping.setAlpha(0);
            } else {
                mCurrentWeekContainer.animate().translationY(startFromShuping ? 20 : 20);
                mTimeUnitContainer.setAlpha(0);
                mTimeUnitContainer_hengping.setAlpha(1);
            }

        } else {
            // Here the analog scale comes from the new configuration's orientation: landscape
            // gives 0.7 and any other orientation gives 1.0.
            mMiddleClockContainer.setScaleX(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 0.7f : 1.0f);
            mMiddleClockContainer.setScaleY(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 0.7f : 1.0f);
            if (GlobalConfigure.getInstance().isShowDateString()) {
                mCurrentDateContainer_hengping.setVisibility(StatusBarUtils.isShuPing() ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void onStop() {
        // Stops time events while the fragment is not visible. The gradient is stopped and its
        // targets removed, and the next onStart builds a new animator.
        EventBus.getDefault().unregister(this);
        if (gradientAnimator != null) {
            gradientAnimator.stopGradient();
            removeTargets();
        }
        // If the fragment stops before the 500 ms gradient reset fires, the reset is applied at once.
        if (countDownTimer != null) {
            // onFinish is called by hand after cancel, so the original speed and animation flag
            // are restored even if the 500 ms had not yet passed.
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered only if onCreate created it and an activity is still
        // attached. The charging frames and the low-battery blink are stopped so they do not keep
        // running on views that are gone.
        EventBus.getDefault().unregister(this);
        if (mBatteryReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mBatteryReceiver);
        }

        if (frameAnimation != null) {
            frameAnimation.pauseAnimation();
            frameAnimation.release();
        }
        if (batteryAlphaAnimation != null) {
            batteryAlphaAnimation.cancel();
            batteryAlphaAnimation = null;
        }
        super.onDestroy();
    }

    /**
     * 初始化渐变动画
     */
    private GradientAnimator ready() {
        // Builds the animator from the config that ColorfulUtil supplies for the changeable mode
        // and brings its state up to date. The result is stored in the field that addTargets,
        // removeTargets and onStart use.
        GradientConfig gradientConfig = ColorfulUtil.getChangeableModeGradientConfig();
        gradientAnimator = new GradientModeAdaptedAnimator(gradientConfig);
        gradientAnimator.updateStatus();
        return gradientAnimator;
    }

    /**
     * A null context skips all configuration. The digital-only text views are configured only in
     * the digital theme, because they are null otherwise.
     */
    private void configerTextViewFont(Context context) {
        if (context != null) {
            ColorfulUtil.gradientAnimatorTextViewConfiger(mPowerTv, context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mTemperatureTv, context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mHumidityTv, context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mCurrentDateTv, context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mTimeAM_hengping, context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mTimePM_hengping, context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mTemperatureTv_hengping, context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mHumidityTv_hengping, context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mCurrentDateTv_hengping, context);
            if (GlobalConfigure.getInstance().isDigitalTheme()) {
                ColorfulUtil.gradientAnimatorTextViewConfiger(mHourAndMinuteTv, context);
                ColorfulUtil.gradientAnimatorTextViewConfiger(mHourAndMinuteBgTv, context);
                ColorfulUtil.gradientAnimatorTextViewConfiger(mTimeAM, context);
                ColorfulUtil.gradientAnimatorTextViewConfiger(mTimePM, context);
                ColorfulUtil.gradientAnimatorTextViewConfiger(mWeekMonTv, context);
                ColorfulUtil.gradientAnimatorTextViewConfiger(mWeekTueTv, context);
                ColorfulUtil.gradientAnimatorTextViewConfiger(mWeekWedTv, context);
                ColorfulUtil.gradientAnimatorTextViewConfiger(mWeekThuTv, context);
                ColorfulUtil.gradientAnimatorTextViewConfiger(mWeekFriTv, context);
                ColorfulUtil.gradientAnimatorTextViewConfiger(mWeekStaTv, context);
                ColorfulUtil.gradientAnimatorTextViewConfiger(mWeekSunTv, context);
            }
        }
    }

    /**
     * 注册需要渐变的控件
     */
    private void addTargets() {
        // The shared views are attached in both themes, and the digital time, AM/PM and weekday
        // views only in the digital theme. removeTargets must list the same views so that none
        // stays attached after onStop.
        if (gradientAnimator != null) {
            gradientAnimator.addTarget(mLocationTv);
            gradientAnimator.addTarget(mPowerTv);
            gradientAnimator.addTarget(mTemperatureTv);
            gradientAnimator.addTarget(mHumidityTv);
            gradientAnimator.addTarget(mCurrentDateTv);
            gradientAnimator.addTarget(mLocationIv);
            gradientAnimator.addTarget(mPowerIv);
            gradientAnimator.addTarget(mWeatherIv);
            gradientAnimator.addTarget(mHumidityIv);
            gradientAnimator.addTarget(mCurrentDateIv);
            gradientAnimator.addTarget(mTemperatureTv_hengping);
            gradientAnimator.addTarget(mHumidityTv_hengping);
            gradientAnimator.addTarget(mCurrentDateTv_hengping);
            gradientAnimator.addTarget(mWeatherIv_hengping);
            gradientAnimator.addTarget(mHumidityIv_hengping);
            gradientAnimator.addTarget(mCurrentDateIv_hengping);
            if (GlobalConfigure.getInstance().isDigitalTheme()) {
                gradientAnimator.addTarget(mHourAndMinuteTv);
                gradientAnimator.addTarget(mHourAndMinuteBgTv);
                gradientAnimator.addTarget(mTimeAM);
                gradientAnimator.addTarget(mTimePM);
                gradientAnimator.addTarget(mWeekMonTv);
                gradientAnimator.addTarget(mWeekTueTv);
                gradientAnimator.addTarget(mWeekWedTv);
                gradientAnimator.addTarget(mWeekThuTv);
                gradientAnimator.addTarget(mWeekFriTv);
                gradientAnimator.addTarget(mWeekStaTv);
                gradientAnimator.addTarget(mWeekSunTv);
                gradientAnimator.addTarget(mTimeAM_hengping);
                gradientAnimator.addTarget(mTimePM_hengping);
            }
        }
    }

    /**
     * 取消注册需要渐变的控件
     */
    private void removeTargets() {
        // Mirrors addTargets view for view. Any view added there has to be removed here as well.
        if (gradientAnimator != null) {
            gradientAnimator.removeTarget(mLocationTv);
            gradientAnimator.removeTarget(mPowerTv);
            gradientAnimator.removeTarget(mTemperatureTv);
            gradientAnimator.removeTarget(mHumidityTv);
            gradientAnimator.removeTarget(mCurrentDateTv);
            gradientAnimator.removeTarget(mLocationIv);
            gradientAnimator.removeTarget(mPowerIv);
            gradientAnimator.removeTarget(mWeatherIv);
            gradientAnimator.removeTarget(mHumidityIv);
            gradientAnimator.removeTarget(mCurrentDateIv);
            gradientAnimator.removeTarget(mTemperatureTv_hengping);
            gradientAnimator.removeTarget(mHumidityTv_hengping);
            gradientAnimator.removeTarget(mCurrentDateTv_hengping);
            gradientAnimator.removeTarget(mWeatherIv_hengping);
            gradientAnimator.removeTarget(mHumidityIv_hengping);
            gradientAnimator.removeTarget(mCurrentDateIv_hengping);
            if (GlobalConfigure.getInstance().isDigitalTheme()) {
                gradientAnimator.removeTarget(mHourAndMinuteTv);
                gradientAnimator.removeTarget(mHourAndMinuteBgTv);
                gradientAnimator.removeTarget(mTimeAM);
                gradientAnimator.removeTarget(mTimePM);
                gradientAnimator.removeTarget(mWeekMonTv);
                gradientAnimator.removeTarget(mWeekTueTv);
                gradientAnimator.removeTarget(mWeekWedTv);
                gradientAnimator.removeTarget(mWeekThuTv);
                gradientAnimator.removeTarget(mWeekFriTv);
                gradientAnimator.removeTarget(mWeekStaTv);
                gradientAnimator.removeTarget(mWeekSunTv);
                gradientAnimator.removeTarget(mTimeAM_hengping);
                gradientAnimator.removeTarget(mTimePM_hengping);
            }
        }
    }

    /**
     * Filled from the stored ClockItem in onCreate. mCityName is shown as the location and passed
     * to getWeatherInfo with mLocality.
     */
    private String mCityName;
    private String mLocality;
    private String mCurrentTimeUnit;
    /**
     * These three stay null until a matching ClockItem is found. They feed the weather display in
     * onStart and the same-day branch of getWeatherInfo.
     */
    private String mWeatherString = null;
    private String mTempValue = null;
    private String mHumitidy = null;
    /**
     * The temperature unit flag, read in initData and passed to ResourceUtil.getTemperatureString.
     */
    private boolean mIsFOrC;
    /**
     * Starts at 12 so that onResume has an hour to pass to updateClockBg before the first time
     * event. updateTime overwrites it when the hour changes.
     */
    private int previousHour = 12;
    private GradientColorTextView mTimeAM;  //上午
    private GradientColorTextView mTimeAM_hengping;  //上午
    private GradientColorTextView mTimePM;  //下午
    private GradientColorTextView mTimePM_hengping;  //下午
    private GradientColorTextView mHourAndMinuteTv; //小时与分钟
    private GradientColorTextView mHourAndMinuteBgTv;   //小时与分钟背景
    private LinearLayout mTimeUnitContainer;
    private LinearLayout mTimeUnitContainer_hengping;
    private LinearLayout mPowerContainer;   //电量容器
    private LinearLayout mPowerContainer_hengping;   //电量容器
    private LinearLayout bottomContainer;
    private LinearLayout topContainer;
    private LinearLayout mCurrentWeekContainer;
    private LinearLayout mWeatherContainer;
    private LinearLayout mWeatherContainer_hengping;
    private LinearLayout mHumidityContainer;
    private LinearLayout mHumidityContainer_hengping;
    private LinearLayout mCurrentDateContainer;
    private LinearLayout mCurrentDateContainer_hengping;
    private GradientColorTextView mWeekMonTv;   //星期一
    private GradientColorTextView mWeekTueTv;   //星期二
    private GradientColorTextView mWeekWedTv;   //星期三
    private GradientColorTextView mWeekThuTv;   //星期四
    private GradientColorTextView mWeekFriTv;   //星期五
    private GradientColorTextView mWeekStaTv;   //星期六
    private GradientColorTextView mWeekSunTv;   //星期日
    private GradientColorTextView mLocationTv;  //定位
    private GradientColorImageView mLocationIv;
    private GradientColorTextView mPowerTv;     //电量
    private GradientColorTextView mPowerTv_hengping;     //电量
    private GradientColorImageView mPowerIv;
    private GradientColorImageView mPowerIv_hengping;
    private GradientColorTextView mTemperatureTv;   //温度
    private GradientColorTextView mTemperatureTv_hengping;   //温度
    private GradientColorTextView mHumidityTv;   //湿度
    private GradientColorTextView mHumidityTv_hengping;   //湿度
    private GradientColorImageView mHumidityIv; //湿度图标
    private GradientColorImageView mHumidityIv_hengping; //湿度图标
    private GradientColorTextView mCurrentDateTv;   //当前月份与天数
    private GradientColorTextView mCurrentDateTv_hengping;   //当前月份与天数
    private GradientColorImageView mWeatherIv;
    private GradientColorImageView mWeatherIv_hengping;
    private GradientColorImageView mCurrentDateIv;
    private GradientColorImageView mCurrentDateIv_hengping;


    private ConstraintLayout mMiddleClockContainer; //指针式日钟的容器
    //数码表盘
    private RelativeLayout lockscreen_digital;  //数码中间容器布局
    //指针式表盘
    private RelativeLayout lockscreen_simulation;    //指针式中间容器布局
    private ImageView middleHourIv;
    private ImageView middleMinuteIv;
    private ImageView middleSecondIv;
    private ImageView middleCenterIv;
    private ImageView mClockBgIv;
    private FrameAnimation frameAnimation = null;   //充电动画
    private AlphaAnimation batteryAlphaAnimation = null;    //低电量动画
    private IntentFilter mIntentFilter = null;
    private BatteryReceiver mBatteryReceiver = null; //电池广播接收器
    /**
     * Captured once in onCreate and compared with StatusBarUtils.isShuPing() in initData and
     * onConfigurationChanged.
     */
    private boolean startFromShuping;   //启动时是否是竖屏
    /**
     * Stays 0 until the first layout, which is why onResume prefers the live container width when
     * it is larger.
     */
    private int currentWidth = 0;
    private RelativeLayout mObserverView; //中间容器布局，为了获取其宽度以对字体大小进行px转sp的转化，以实现规模化的屏幕适配
    /**
     * Rescales the fonts only when the measured width differs from the last one. It then stores
     * the new width, so repeated layouts at the same width do no work.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onMiddleLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int width = mObserverView.getWidth();
            //宽度变化时更新字体大小
            if (currentWidth != width) {
                updateFontSize(width);
            }
            currentWidth = width;
        }
    };
    /**
     * Starts at 0, so a first event whose minute is 0 does not count as a minute change and does
     * not run the hourly updates.
     */
    private int previousMinute = 0;
}
