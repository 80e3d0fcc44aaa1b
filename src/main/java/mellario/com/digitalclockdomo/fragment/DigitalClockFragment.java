/*
 * Shows one world-clock item as a large digital clock, with battery, weather, alarm, date, weekday
 * and AM/PM indicators around it. The item comes in as a parcelable argument in onCreate.
 * onCreateView binds the views, starts a location request and fills the views in initData. After
 * that, each TimeUpdateEvent posted on the EventBus redraws the digits, shifted by the hour
 * difference that getTimeOffset caches. Weather comes from the item's own fields or from shared
 * preferences while still fresh, or else from a network request whose result goes to the item, the
 * database and the views. A gradient animator is built in each onStart, and its target views are
 * removed again in onStop; the battery receiver lives from onCreate to onDestroy.
 */
package mellario.com.digitalclockdomo.fragment;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.location.Address;
import com.baidu.mobstat.StatService;
import com.cysano.common.preferences.Preferences;
import com.cysano.gradientcolorview.GradientConfig;
import com.cysano.gradientcolorview.animator.GradientAnimator;
import com.cysano.gradientcolorview.animator.GradientModeAdaptedAnimator;
import com.cysano.gradientcolorview.view.GradientColorImageView;
import com.cysano.gradientcolorview.view.GradientColorTextView;
import com.mellario.linkworldclock.bean.ClockItem;
import com.mellario.linkworldclock.util.NetWorkUtils;
import com.mellario.linkworldclock.util.ResourceUtil;
import com.mellario.linkworldclock.util.TimeStringUtil;
import com.mellario.linkworldclock.util.WeatherUtil;
import com.mellario.linkworldclock.util.XmlParserUtil;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.activity.SkinActivity;
import mellario.com.digitalclockdomo.bean.AlarmItem;
import mellario.com.digitalclockdomo.googleioclock.event.EmptyEvent;
import mellario.com.digitalclockdomo.googleioclock.event.TimeUpdateEvent;
import mellario.com.digitalclockdomo.receiver.BatteryReceiver;
import mellario.com.digitalclockdomo.timreminder.ReminderActivity;
import mellario.com.digitalclockdomo.utils.AlarmUtil;
import mellario.com.digitalclockdomo.utils.BdLocationUtil;
import mellario.com.digitalclockdomo.utils.CalendarUtil;
import mellario.com.digitalclockdomo.utils.ColorfulUtil;
import mellario.com.digitalclockdomo.utils.DateUtil;
import mellario.com.digitalclockdomo.utils.FrameAnimation;
import mellario.com.digitalclockdomo.utils.LocationUtil;
import mellario.com.digitalclockdomo.utils.OKHttpHelper;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;
import mellario.com.digitalclockdomo.utils.StatusBarUtils;
import mellario.com.digitalclockdomo.utils.ViewSizeUtil;
import mellario.com.digitalclockdomo.utils.dialog.LockTipeDialog;
import mellario.com.digitalclockdomo.utils.dialog.LockTipeDialogOk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the animation listener for the skin button's blink, so onAnimationEnd drives a
 * repeating blink-and-pause cycle.
 */
public class DigitalClockFragment extends Fragment implements View.OnClickListener,Animation.AnimationListener {

    private static final String TAG = DigitalClockFragment.class.getSimpleName();
    /**
     * Item this fragment draws, taken from the "SELECTED_CLOCK_ITEM" argument; when no argument is
     * supplied it stays null and initData leaves the views unfilled.
     */
    private ClockItem mClockItem;
    /**
     * One label per weekday; changeCurrentWeekAlpha dims all seven and then raises the current
     * day's label to full alpha.
     */
    private GradientColorTextView mWeekMonTv,mWeekTueTv,mWeekWedTv,mWeekThuTv,mWeekFriTv,mWeekStaTv,mWeekSunTv;
    /**
     * Main digits. updateTimeLed writes "HH:mm" plus seconds into it, with the last three
     * characters at half size.
     */
    private GradientColorTextView mHourAndMinuteTv;
    /**
     * Shown only when the shadow setting is on; it holds a fixed "88:88:88" pattern laid out like
     * the live digits and drawn at low alpha behind them.
     */
    private GradientColorTextView mHourAndMinuteBgTv;
    /**
     * updateTimeUnit lights one of these and dims the other, or dims both in 24-hour style.
     */
    private GradientColorTextView mTimeAM,mTimePM;
    private GradientColorTextView mAlarmTimeTv;
    private LinearLayout mPowerContainer;
    private GradientColorImageView mPowerIv;
    private GradientColorTextView mPowerTv;
    private FrameLayout mSinkButtonContainer;
    private GradientColorImageView mLocationIv ;//地点icon
    private GradientColorTextView mLocationTv ;//地点
    private GradientColorTextView mTimeOffsetTv ;//时间偏移
    private LinearLayout mLocationContainer;
    private LinearLayout mTimeUnitAndAlarmContainer;
    private GradientColorImageView mLockButton;
    /**
     * Middle container whose width drives all font sizes through onMiddleLayoutListener and
     * onResume.
     */
    private RelativeLayout mObserverView;
    private LinearLayout mCurrentWeekContainer;
    private LinearLayout mTimeUnit;
    private LinearLayout mAlarmContainer;
    private GradientColorImageView mAlarmIconIv ;
    private GradientColorImageView mReminderIv ;
    private LinearLayout mWeatherContainer;
    private GradientColorTextView mTemperatureTv ;//气温
    private GradientColorTextView mHumidityTv ;//湿度
    private GradientColorImageView mWeatherIv;//天气图标
    private GradientColorImageView mSinkButton;
    private GradientColorImageView mHumidityIv ;//湿度图标
    private LinearLayout mCurrentDateContainer;
    private LinearLayout mHumidityContainer;
    private GradientColorImageView mCurrentDateIv;
    private GradientColorTextView mCurrentDateTv;
    /**
     * Cached hour difference between the item's offset and the device's offset, as a decimal
     * string. It stays empty until getTimeOffset() computes it, and after that it is never
     * recomputed.
     */
    private String timeOffset="";
    /**
     * Display text for timeOffset, built once by setupTimeOffset through TimeStringUtil and then
     * reused.
     */
    private String timeOffsetString = "";
    /**
     * Last unit string read from a TimeUpdateEvent, compared with the localized AM string in
     * updateTimeUnit.
     */
    private String mCurrentTimeUnit;
    /**
     * Charging animation on the battery icon; updatePower keeps it non-null only while charging
     * below full and releases it otherwise.
     */
    private FrameAnimation frameAnimation = null;
    /**
     * Blink on the battery icon that updatePower starts when not charging at 20 percent or less.
     */
    private AlphaAnimation batteryAlphaAnimation = null ;
    private IntentFilter mIntentFilter = null ;
    private BatteryReceiver mBatteryReceiver = null ;
    /**
     * Rotation shake on the lock button, cancelled when that button is tapped and in onDestroy.
     */
    private ObjectAnimator objectAnimator;
    /**
     * Rebuilt by ready() in every onStart; onConfigurationChanged and updateTemperature use the
     * current instance.
     */
    private GradientAnimator gradientAnimator;

    private boolean mIsFOrC ;//气温单位

    /**
     * Last middle-container width passed through the layout listener; starts at 0, so the first
     * non-zero layout always resizes the text.
     */
    private int currentWidth = 0 ;
    /**
     * Runs on every layout pass, but resizes only when the width changed. For example, widths 0
     * then 1080 trigger one update, and a second 1080 triggers none.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onMiddleLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int width = mObserverView.getWidth();
            if(currentWidth != width){
                updateFontSize(width);
            }
            currentWidth = width ;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments may be absent, in which case mClockItem stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mClockItem = bundle.getParcelable("SELECTED_CLOCK_ITEM");
        }
        // An item without a GMT offset gets one looked up in the background; updateData then
        // stores it and refreshes the offset label.
        if(mClockItem != null && TextUtils.isEmpty(mClockItem.getGmtOffset())){
            getGmtAndRawOffset();
        }
        // EventBus throws when the same subscriber is registered twice, so the check is needed.
        // Registration happens here and again in onStart, and is undone in onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The receiver needs an activity to register with. onDestroy unregisters it under the same
        // activity check, and each battery change reaches updatePower through the listener.
        if(getActivity() != null){
            mIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            mBatteryReceiver = new BatteryReceiver();
            getActivity().registerReceiver(mBatteryReceiver,mIntentFilter);
            mBatteryReceiver.setMyBatteryListener(new BatteryReceiver.MyBatteryListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.FROYO)
                public void onListener(boolean isCharging, boolean isFull, int power) {
                    updatePower(isCharging, isFull, power);
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run first, since getLocation's callback and initData both write to the
        // bound views.
        View rootView = inflater.inflate(R.layout.fragment_clock_digital,container,false);

        initView(rootView);
        getLocation();
        initData();
        return rootView;


    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop unregisters, so coming back from a stopped state needs a fresh registration here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Builds the animator before the posted runnable below adds targets to it.
        ready();
        // Posting defers the work until the digit view has been attached and laid out, so targets
        // are added to real views.
        mHourAndMinuteTv.post(new Runnable() {
            @Override
            public void run() {
                addTargets();
                // The speed tweak below applies only in colorful mode with a gradient mode other
                // than the overall one.
                if(GlobalConfigure.getInstance().isColorful()&&(GlobalConfigure.getInstance().getGradientMode()!= Constants.GRADIENTMODE_OVERALL)){

                    // Saved so the configured speed can be restored after the temporary change.
                    int speed = gradientAnimator.getGradientConfig().getSpeed();
                    // With animation turned off in settings, the gradient is briefly enabled with
                    // the skin colors at speed 60000, then switched off again with the saved speed
                    // by the timer.
                    if (!GlobalConfigure.getInstance().isEnableanimation()){
                        gradientAnimator.getGradientConfig().setEnableAnimation(true);
                        gradientAnimator.getGradientConfig().setColors(GlobalConfigure.getInstance().getSkinColors());
                        gradientAnimator.getGradientConfig().setSpeed(60000);
                        gradientAnimator.getGradientConfig().configUpdated();
                        // A single 500 ms tick is used only as a delay. The timer is kept in a
                        // field so that onStop can apply the reset at once.
                        countDownTimer = new CountDownTimer(500,500) {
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
                    }else {
                        gradientAnimator.getGradientConfig().setSpeed(speed);
                        gradientAnimator.getGradientConfig().configUpdated();
                    }
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws weather from the item's stored fields without any network request.
        updateWeatherInfo();
        // Uses the larger of the cached width and the current width; for example, cached 0 and a
        // 1080 px container give 1080.
        updateFontSize(currentWidth < mObserverView.getWidth() ? mObserverView.getWidth() : currentWidth);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Detaches the views from this start's animator, which ready() replaces on the next
        // onStart.
        removeTargets();
        // Cancelling alone would drop the pending reset, so onFinish is called by hand to turn the
        // gradient animation back off and restore its speed at once.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration in onCreate, which also needs an activity.
        if(mBatteryReceiver != null && getActivity() != null){
            getActivity().unregisterReceiver(mBatteryReceiver);
        }
        // Releases the charging frames and stops any low-battery blink so nothing keeps animating
        // the icon.
        if(frameAnimation != null) {
            frameAnimation.release();
            frameAnimation = null ;
        }
        if(batteryAlphaAnimation != null){
            batteryAlphaAnimation.cancel();
            batteryAlphaAnimation = null ;
        }
        if(objectAnimator != null){
            objectAnimator.cancel();
        }
        super.onDestroy();
    }

    private void initView(View rootView) {

        mLocationContainer = (LinearLayout) rootView.findViewById(R.id.digital_top_container);
        mLocationIv = (GradientColorImageView) rootView.findViewById(R.id.location_led_iv);
        mLocationTv = (GradientColorTextView) rootView.findViewById(R.id.location_led_tv);
        mTimeOffsetTv = (GradientColorTextView) rootView.findViewById(R.id.time_offset_led_led_tv);
        mLockButton = (GradientColorImageView) rootView.findViewById(R.id.lock_container_led_iv);
        mPowerContainer = (LinearLayout) rootView.findViewById(R.id.power_container);
        mPowerIv = (GradientColorImageView) rootView.findViewById(R.id.power_icon_led_iv);
        mPowerTv = (GradientColorTextView) rootView.findViewById(R.id.power_text_led_tv);

        mObserverView = (RelativeLayout) rootView.findViewById(R.id.middle_container);
        // Each layout of the middle container can now resize the clock text.
        mObserverView.getViewTreeObserver().addOnGlobalLayoutListener(onMiddleLayoutListener);
        mHourAndMinuteTv = (GradientColorTextView) rootView.findViewById(R.id.hour_and_minute_time_led_tv);
        mHourAndMinuteBgTv = (GradientColorTextView) rootView.findViewById(R.id.hour_and_minute_bg_led);
        mTimeUnitAndAlarmContainer = (LinearLayout) rootView.findViewById(R.id.time_unit_container);

        mTimeUnit = (LinearLayout) rootView.findViewById(R.id.am_pm_container);
        mTimeAM = (GradientColorTextView) rootView.findViewById(R.id.am_led_tv);
        mTimePM = (GradientColorTextView) rootView.findViewById(R.id.pm_led_tv);

        mAlarmContainer = (LinearLayout) rootView.findViewById(R.id.alarm_container);
        mAlarmIconIv = (GradientColorImageView) rootView.findViewById(R.id.alarm_icon_iv);
        mAlarmTimeTv = (GradientColorTextView) rootView.findViewById(R.id.alarm_icon_tv);

        mSinkButtonContainer = (FrameLayout) rootView.findViewById(R.id.sink_icon_fast_container);
        mSinkButton = (GradientColorImageView) rootView.findViewById(R.id.sink_icon_fast);

        mCurrentWeekContainer = (LinearLayout) rootView.findViewById(R.id.current_week_container);
        mWeekMonTv = (GradientColorTextView) rootView.findViewById(R.id.week_tv_mon);
        mWeekTueTv = (GradientColorTextView) rootView.findViewById(R.id.week_tv_tue);
        mWeekWedTv = (GradientColorTextView) rootView.findViewById(R.id.week_tv_wed);
        mWeekThuTv = (GradientColorTextView) rootView.findViewById(R.id.week_tv_thu);
        mWeekFriTv = (GradientColorTextView) rootView.findViewById(R.id.week_tv_fri);
        mWeekStaTv = (GradientColorTextView) rootView.findViewById(R.id.week_tv_sat);
        mWeekSunTv = (GradientColorTextView) rootView.findViewById(R.id.week_tv_sun);

        mWeatherContainer = (LinearLayout) rootView.findViewById(R.id.weather_container);
        mWeatherIv = (GradientColorImageView) rootView.findViewById(R.id.weather_icon_led_iv);
        mTemperatureTv = (GradientColorTextView) rootView.findViewById(R.id.weather_temperature_led_tv);
        mHumidityContainer = (LinearLayout) rootView.findViewById(R.id.humidity_container);
        mHumidityIv = (GradientColorImageView) rootView.findViewById(R.id.weather_humidity_iv);
        mHumidityTv = (GradientColorTextView) rootView.findViewById(R.id.weather_humidity_tv);

        mCurrentDateContainer = (LinearLayout) rootView.findViewById(R.id.current_date_container);
        mCurrentDateIv = (GradientColorImageView) rootView.findViewById(R.id.current_date_led_iv);
        mCurrentDateTv = (GradientColorTextView) rootView.findViewById(R.id.current_date_led_tv);
        mReminderIv = (GradientColorImageView) rootView.findViewById(R.id.reminder_iv);

        // Only the skin button container and the weather block react to taps; both are handled in
        // onClick.
        mSinkButtonContainer.setOnClickListener(this);
        mWeatherContainer.setOnClickListener(this);
        // Sets up the text views for the gradient library before any text is drawn.
        configerTextViewFont(getContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sink_icon_fast_container:
                // Opens the skin screen with request code 1000 and stores "skinAnim" as false, so
                // initData no longer starts the button blink.
                SkinActivity.launchActivityForResult(getActivity(), 1000);
                Preferences.getSharedPreference().putValue("skinAnim",false);
                break;
            case R.id.weather_container:
                // A tap on the weather block flips Fahrenheit and Celsius and saves the choice.
                changeTemperatureUnit();
                break;
            default:
                break;
        }

    }

    /**
     * Fades from 1 to 0 over 500 ms, repeated 6 times with reversal, so 7 passes take 3.5 s before
     * the listener's onAnimationEnd fires.
     */
    private void animationToImage(GradientColorImageView imageView,Animation.AnimationListener animationListener){
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setRepeatCount(6);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setAnimationListener(animationListener);
        imageView.startAnimation(alphaAnimation);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Waits one 5000 ms tick and then blinks the skin button again, so the cycle is 3.5 s of
        // blinking and a 5 s pause, repeating.
        CountDownTimer countTimer = new CountDownTimer(5000,5000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                animationToImage(mSinkButton,DigitalClockFragment.this);
            }
        };
        countTimer.start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    private void updateFontSize(int viewWidth) {
        // Without a context the size conversion can't run, so a detached fragment skips resizing.
        if(getContext() == null){
            return;
        }
        // Converts the pixel width to sp so every size below is in sp.
        float mCurrentWidth = ViewSizeUtil.px2sp(getContext(),viewWidth);
        // The divisor depends on the typeface. It is 2.99 when upright and isShuPing, 2.97 when
        // upright otherwise, and 3.11 when italic. For example, 311 sp of width divided by 3.11
        // gives a 100 sp clock.
        float textSp = mCurrentWidth / (GlobalConfigure.getInstance().isUprightTypeface() ? StatusBarUtils.isShuPing() ? 2.99f:2.97f : 3.11f);
        mHourAndMinuteTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSp);
        mHourAndMinuteBgTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSp);
        if(LocationUtil.isZh(getContext())){
            Typeface tf ;
            // The labels take the style of the clock typeface. An upright clock gets upright
            // labels, and an italic clock gets italic labels.
            if(GlobalConfigure.getInstance().isUprightTypeface()){
                tf = Typeface.DEFAULT;
            }else{
                tf = Typeface.defaultFromStyle(Typeface.ITALIC);
            }
            // Chinese labels use a width divided by 29; for example, 290 sp of width gives 10 sp
            // AM/PM and weekday text.
            mCurrentWidth = mCurrentWidth / 29 ;
            mLocationTv.setTypeface(tf);
            mTimeOffsetTv.setTypeface(tf);
            mTimeAM.setTypeface(tf);
            mTimePM.setTypeface(tf);
            mTimeAM.setTextSize(TypedValue.COMPLEX_UNIT_SP,mCurrentWidth);
            mTimePM.setTextSize(TypedValue.COMPLEX_UNIT_SP,mCurrentWidth);
            mWeekMonTv.setTypeface(tf);
            // setTextSize without a unit takes sp. With isShuPing the weekday labels stay at 15
            // sp, and otherwise they follow the scaled width.
            mWeekMonTv.setTextSize(StatusBarUtils.isShuPing() ? 15 : mCurrentWidth);
            mWeekTueTv.setTypeface(tf);
            mWeekTueTv.setTextSize(StatusBarUtils.isShuPing() ? 15 : mCurrentWidth);
            mWeekWedTv.setTypeface(tf);
            mWeekWedTv.setTextSize(StatusBarUtils.isShuPing() ? 15 : mCurrentWidth);
            mWeekThuTv.setTypeface(tf);
            mWeekThuTv.setTextSize(StatusBarUtils.isShuPing() ? 15 : mCurrentWidth);
            mWeekFriTv.setTypeface(tf);
            mWeekFriTv.setTextSize(StatusBarUtils.isShuPing() ? 15 : mCurrentWidth);
            mWeekStaTv.setTypeface(tf);
            mWeekStaTv.setTextSize(StatusBarUtils.isShuPing() ? 15 : mCurrentWidth);
            mWeekSunTv.setTypeface(tf);
            mWeekSunTv.setTextSize(StatusBarUtils.isShuPing() ? 15 : mCurrentWidth);
        }else{
            // Other languages size only the AM/PM labels, at width divided by 20, and leave every
            // typeface as it is; for example, 400 sp gives 20 sp.
            mCurrentWidth = mCurrentWidth / 20 ;
            mTimeAM.setTextSize(TypedValue.COMPLEX_UNIT_SP,mCurrentWidth);
            mTimePM.setTextSize(TypedValue.COMPLEX_UNIT_SP,mCurrentWidth);
        }
    }

    /**
     * Set only while the temporary gradient reset from onStart is pending; onStop cancels it and
     * clears it to null.
     */
    private CountDownTimer countDownTimer;
    private void showClockTipeDialog() {
        // On confirm, the lock button is hidden and "OPEN_LOCK_SCREEN" is stored as true; on
        // decline, the button stays visible. Either way, the follow-up dialog is told which answer
        // was given.
        LockTipeDialog lockTipeDialog = new LockTipeDialog(getContext(), R.style.dialog, new LockTipeDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if(confirm){
                    // Records which answer was chosen as a statistics event.
                    StatService.onEvent(getContext(),"LockTipeDialogEnableLockScreen","主界面-开启锁屏显示对话框-开启按钮");
                    mLockButton.setVisibility(View.GONE);
                    SharePreferenceUtil.putBoolean("OPEN_LOCK_SCREEN",true);
                }else{
                    StatService.onEvent(getContext(),"LockTipeDialogNotNow","主界面-开启锁屏显示对话框-暂不开启按钮");
                    mLockButton.setVisibility(View.VISIBLE);
                }

                LockTipeDialogOk lockTipeDialogOk = new LockTipeDialogOk(getContext(), R.style.dialog, confirm, new LockTipeDialogOk.OnDialogCloseListener() {
                    @Override
                    public void onClick() {

                    }
                });
                // The follow-up dialog can be dismissed by back or by touching outside it.
                lockTipeDialogOk.setCancelable(true);
                lockTipeDialogOk.setCanceledOnTouchOutside(true);
                lockTipeDialogOk.getWindow().setWindowAnimations(R.style.lockTipeDialogAnim);
                lockTipeDialogOk.show();
            }
        });
        // Both dialogs use the same window animation style.
        lockTipeDialog.getWindow().setWindowAnimations(R.style.lockTipeDialogAnim);
        lockTipeDialog.show();
    }

    /**
     * Keyframes swing between minus and plus shakeDegrees at each tenth of the cycle and return to
     * 0 at both ends. With 25 degrees and 2000 ms, each swing lasts 200 ms, and it repeats until
     * cancelled.
     */
    private void startShakeByPropertyAnim(final View view, float shakeDegrees, long duration) {

        if (view != null) {
            PropertyValuesHolder rotateValuesHolder = PropertyValuesHolder.ofKeyframe(View.ROTATION, Keyframe
                            .ofFloat(0f, 0), Keyframe.ofFloat(.1f, -shakeDegrees),
                    Keyframe.ofFloat(.2f, shakeDegrees), Keyframe.ofFloat(.3f, -shakeDegrees),
                    Keyframe.ofFloat(.4f, shakeDegrees), Keyframe.ofFloat(.5f, -shakeDegrees),
                    Keyframe.ofFloat(.6f, shakeDegrees), Keyframe.ofFloat(.7f, -shakeDegrees),
                    Keyframe.ofFloat(.8f, shakeDegrees), Keyframe.ofFloat(.9f, -shakeDegrees),
                    Keyframe.ofFloat(1f, 0));

            // Overwrites the field, so only the latest shake can be cancelled through it.
            objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, rotateValuesHolder);
            objectAnimator.setDuration(duration);
            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimator.start();
        }

    }

    private void initData() {
        // Every view setup below depends on the item; without it the views keep their layout
        // defaults.
        if(mClockItem != null){
            // "skinAnim" defaults to true until the skin screen has been opened once from onClick.
            boolean isAnim = (boolean) Preferences.getSharedPreference().getValue("skinAnim",true);
            if(isAnim){
                animationToImage(mSinkButton,this);
            }
            mIsFOrC = GlobalConfigure.getInstance().isFOrC();
            // Glow radius is 25 with the halo setting and 0 without, drawn in the skin color
            // around the digits.
            int ss = 25;
            if(!GlobalConfigure.getInstance().hasHalo()){
                ss = 0 ;
            }
            mHourAndMinuteTv.setShadowLayer(ss, 0,0, GlobalConfigure.getInstance().getSkinColor());
            if(GlobalConfigure.getInstance().hasShadow()){

                // The last three characters, ":88", get half size, which matches the seconds part
                // that updateTimeLed shrinks.
                SpannableString textSpanned2 = new SpannableString("88:88:88");
                textSpanned2.setSpan(new RelativeSizeSpan(0.5f),textSpanned2.length()-3,textSpanned2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mHourAndMinuteBgTv.setText(textSpanned2);
                // The backdrop is drawn at 0.2 alpha in colorful non-overall gradient mode and 0.1
                // otherwise.
                if(GlobalConfigure.getInstance().isColorful()&&(GlobalConfigure.getInstance().getGradientMode()!= Constants.GRADIENTMODE_OVERALL)){
                    mHourAndMinuteBgTv.setAlpha(0.2f);
                }else{
                    mHourAndMinuteBgTv.setAlpha(0.1f);
                }
                mHourAndMinuteBgTv.setVisibility(View.VISIBLE);
            }else{
                mHourAndMinuteBgTv.setVisibility(View.GONE);
            }

            // Fills the offset label if an offset can already be computed from the item.
            setupTimeOffset();

            String temp = GlobalConfigure.getInstance().getTemperature();
            // Starts with the globally stored temperature; weather fetches replace it later.
            updateTemperature(temp);

            TimeUpdateEvent event = TimeUpdateEvent.getCurrentTimeUpdateEvent();
            // An item without an offset draws the device time; otherwise the event is shifted by
            // getTimeOffset first.
            if (TextUtils.isEmpty(mClockItem.getOffset())) {
                updateTime(event);
                updateTimeStyle(event);
                updateTimeUnit(event);
            } else {
                TimeUpdateEvent newEvent = event.setTimeOffset(Double.parseDouble(getTimeOffset()));
                updateTime(newEvent);
                updateTimeStyle(newEvent);
                updateTimeUnit(newEvent);
            }
            changeCurrentWeekAlpha();

            mTimeAM.setText(ResourceUtil.getString(R.string.time_am));
            mTimePM.setText(ResourceUtil.getString(R.string.time_pm));

            // Index 5213 takes the branch with location, lock, reminder and alarm extras; any
            // other index hides those and loads weather for its own city.
            if (mClockItem.getIndex() == 5213) {
                // Weather for this item uses the located country and city, when a location has
                // been set.
                if (mClockItem.getAddress() != null) {
                    String city = mClockItem.getAddress().city;
                    String country = mClockItem.getAddress().country;
                    getWeatherInfo(country,city);
                }

                // The lock button stays visible until lock-screen display has been turned on.
                mLockButton.setVisibility(GlobalConfigure.getInstance().isOpenLockScreen()?View.GONE:View.VISIBLE);
                // Reminder icon is fully opaque when at least one reminder time is stored, and 0.2
                // otherwise.
                mReminderIv.setAlpha(SharePreferenceUtil.getInt(ReminderActivity.REMINDER_TIMES_KEY)>0?1.0f:0.2f);

                // Only a visible lock button is shaken and made clickable.
                if(mLockButton.getVisibility() == View.VISIBLE){
                    startShakeByPropertyAnim(mLockButton,25,2*1000);
                    mLockButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stops the shake and sets the rotation back to 0 so the button isn't
                            // left tilted while the dialog shows.
                            objectAnimator.cancel();
                            mLockButton.setRotation(0.0f);
                            showClockTipeDialog();
                        }
                    });
                }

                mLocationIv.setVisibility(GlobalConfigure.getInstance().hasLocation()?View.VISIBLE:View.GONE);
                mLocationTv.setVisibility(GlobalConfigure.getInstance().hasLocation()?View.VISIBLE:View.GONE);
                // This item never shows the offset label.
                mTimeOffsetTv.setVisibility(View.GONE);
                String cityName = mClockItem.getCityName() ;
                String addressString ;
                // Without a city name, the localized "current time" string is used as the label.
                if(!TextUtils.isEmpty(cityName)){
                    addressString = cityName ;
                }else{
                    addressString = ResourceUtil.getString(R.string.current_time) ;
                }
                mLocationTv.setText(addressString);
                // Stored name is the label, ", " and a fixed Chinese country name; updateItemInDB
                // and updateData match rows on this name.
                mClockItem.setCityAndCountryName(addressString+", "+"中国");
                mClockItem.save();
                // The weather block is hidden exactly when the name equals the "current time"
                // fallback.
                mWeatherContainer.setVisibility(cityName.equals(ResourceUtil.getString(R.string.current_time)) ? View.GONE :View.VISIBLE);
                updateAlarmInfo();

            } else {
                // Other items show their city name and fetch weather using search terms derived
                // from their index.
                mLocationTv.setText(mClockItem.getCityName());
                mLocationIv.setVisibility(View.GONE);
                mLockButton.setVisibility(View.GONE);
                mReminderIv.setVisibility(View.GONE);
                mAlarmContainer.setVisibility(View.GONE);
                getWeatherInfo();
            }
            // Power, weekday, date and humidity blocks follow their display settings.
            mPowerContainer.setVisibility(GlobalConfigure.getInstance().hasPower()?View.VISIBLE:View.GONE);

            mCurrentWeekContainer.setVisibility(GlobalConfigure.getInstance().isShowWeekString()?View.VISIBLE:View.GONE);
            mCurrentDateContainer.setVisibility(GlobalConfigure.getInstance().isShowDateString()?View.VISIBLE:View.GONE);
            mHumidityContainer.setVisibility(GlobalConfigure.getInstance().isShowHumitidy()?View.VISIBLE:View.GONE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTimeUnitAndAlarmContainer.getLayoutParams();
            // Makes the AM/PM and alarm column as tall as the digit view.
            layoutParams.height = ViewSizeUtil.getViewHeight(mHourAndMinuteTv);
            mTimeUnitAndAlarmContainer.setLayoutParams(layoutParams);
            if(StatusBarUtils.isShuPing()){
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) mTimeUnit.getLayoutParams();
                // Integer division halves the height for the weight; for example, 201 px gives a
                // weight of 100.
                linearLayoutParams.weight = ViewSizeUtil.getViewHeight(mHourAndMinuteTv)/2;
                mTimeUnit.setLayoutParams(linearLayoutParams);
            }
        }
    }

    private void getGmtAndRawOffset() {
        // Runs the XML lookup on a pooled thread, so updateData may run off the UI thread;
        // setupTimeOffset hops back for the view write.
        GlobalConfigure.getInstance().getFiveThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                XmlParserUtil.parserTimeOffsetXml(mClockItem.getCityAndCountryName(),mClockItem.getLatitude(),mClockItem.getLongitude(), new XmlParserUtil.OnResult() {
                    @Override
                    public void onResult(String gmtOffset, String rawOffset,String dstOffset) {
                        updateData(gmtOffset,rawOffset);
                    }
                });
            }
        });
    }

    private void updateData(String gmtOffset,String rawOffset) {
        // A blank item carrying only the two offsets, so updateAll writes just those columns on
        // every row whose cityAndCountryName matches.
        ClockItem clockItem = new ClockItem();
        clockItem.setGmtOffset(gmtOffset);
        clockItem.setRawOffset(rawOffset);
        clockItem.updateAll("cityAndCountryName = ?", mClockItem.getCityAndCountryName());
        // Keeps the in-memory copy in step with the rows just updated.
        mClockItem.setRawOffset(rawOffset);
        mClockItem.setGmtOffset(gmtOffset);
        setupTimeOffset();
    }

    private void setupTimeOffset() {
        // The label text is built only once, and only after an offset exists; for example, offset
        // "1.0" is parsed to 1.0 for TimeStringUtil.
        if (TextUtils.isEmpty(timeOffsetString) && !TextUtils.isEmpty(getTimeOffset())) {
            timeOffsetString = TimeStringUtil.makeTimeOffsetString(Double.parseDouble(getTimeOffset()));
        }
        // Goes through runOnUiThread because updateData can call this from a background thread.
        if (!TextUtils.isEmpty(timeOffsetString) && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTimeOffsetTv.setText(timeOffsetString);
                }
            });
        }
    }

    private void updatePower(boolean isCharging, boolean isFull, int power){

        // Rewrites the text only when it changed, such as from "57%" to "58%".
        if(!mPowerTv.getText().equals(power + "%")){
            mPowerTv.setText(power + "%");
        }
        // Charging stops any low-battery blink before choosing the icon.
        if(isCharging){
            if(batteryAlphaAnimation != null){
                batteryAlphaAnimation.cancel();
                batteryAlphaAnimation = null ;
            }
            // A full battery, or a reading of 100, shows the static level icon instead of the
            // charging animation.
            if(isFull || power == 100){
                if(frameAnimation != null){
                    frameAnimation.release();
                    frameAnimation = null;
                }
                mPowerIv.setImageDrawable(mellario.com.digitalclockdomo.utils.ResourceUtil.getPowerIcon(power));
            }else{
                // Reuses the running animation when there is one, and otherwise builds it from the
                // skin's power frames.
                if(frameAnimation != null){
                    frameAnimation.restartAnimation();
                }else{
                    frameAnimation = new FrameAnimation(mPowerIv, GlobalConfigure.getInstance().getPowerBgRes(),600,true);
                }
            }

        }else{
            // Not charging shows the static level icon and drops the charging frames.
            mPowerIv.setImageDrawable(mellario.com.digitalclockdomo.utils.ResourceUtil.getPowerIcon(power));
            if(frameAnimation != null){
                frameAnimation.release();
                frameAnimation = null;
            }
            // Blinks forever at 20 percent or less: 20 blinks, while 21 cancels any running blink.
            if(power <= 20){
                batteryAlphaAnimation = new AlphaAnimation(1.0f,0.0f);
                batteryAlphaAnimation.setDuration(500);
                batteryAlphaAnimation.setRepeatCount(Animation.INFINITE);
                batteryAlphaAnimation.setRepeatMode(Animation.REVERSE);
                mPowerIv.startAnimation(batteryAlphaAnimation);
            }else{
                if(batteryAlphaAnimation != null){
                    batteryAlphaAnimation.cancel();
                    batteryAlphaAnimation = null;
                }
            }
        }

    }

    private void getLocation(){
        BdLocationUtil.getInstance().requestLocation(new BdLocationUtil.MyLocationListener() {
            @Override
            public void myLocation(Address address, String coordinate, String addr) {
                // Rejects a null address, an empty coordinate or addr, and the literal addr
                // "nullnull".
                if (address != null && !TextUtils.isEmpty(coordinate) && !TextUtils.isEmpty(addr) && !addr.equals("nullnull")) {
                    // Applies the location only when the "showIndex" preference is 0 and this is
                    // the index-5213 item.
                    if(SharePreferenceUtil.getInt("showIndex") == 0){
                        if(mClockItem.getIndex() == 5213){
                            setAddress(address);
                        }
                    }
                }
            }
        });
    }

    public void setAddress(Address address) {
        mClockItem.setAddress(address);
        // Joins city and district with no separator: city "A" and district "B" give "AB". When
        // both are empty, nothing below runs.
        String addressString = "" ;
        String city = address.city;
        if (!TextUtils.isEmpty(city)) {
            addressString += city ;
        }
        String subLocality = address.district;
        if (!TextUtils.isEmpty(subLocality)) {
            addressString += subLocality ;
        }
        if(!TextUtils.isEmpty(addressString)){
            if(mClockItem.getIndex() == 5213){
                // Only the index-5213 item has its location icon and text shown here, following
                // the location setting.
                mLocationIv.setVisibility(GlobalConfigure.getInstance().hasLocation()?View.VISIBLE:View.GONE);
                mLocationTv.setVisibility(GlobalConfigure.getInstance().hasLocation()?View.VISIBLE:View.GONE);
            }
            mLocationTv.setText(addressString);
            // Saves the label with the same ", " and country suffix as initData, then loads
            // weather for the located country and city.
            mClockItem.setCityAndCountryName(addressString+", "+"中国");
            mClockItem.save();
            getWeatherInfo(address.country,address.city);
        }
    }

    public void setGoogleAddRess() {

    }


    private void changeTemperatureUnit() {
        if (getActivity() != null) {
            // Flips the unit and saves it under "IS_F_OR_C" before redrawing the temperature.
            mIsFOrC = !mIsFOrC;
            SharePreferenceUtil.putBoolean("IS_F_OR_C",mIsFOrC);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reads the raw value from the item and formats it with the Fahrenheit or
                    // Celsius helper.
                    String tempValue = mClockItem.getTemp();
                    String tempString;
                    if (mIsFOrC) {
                        tempString = ResourceUtil.getFTempString(tempValue);
                    } else {
                        tempString = ResourceUtil.getCTempString(tempValue);
                    }
                    mTemperatureTv.setText(tempString);
                }
            });
        }
    }

    private void updateTemperature(String temperature){
        // An empty temperature hides the text; otherwise its visibility follows the temperature
        // display setting.
        if(TextUtils.isEmpty(temperature)){
            mTemperatureTv.setVisibility(View.GONE);
        }else{
            mTemperatureTv.setVisibility(GlobalConfigure.getInstance().isShpwTemperture()?View.VISIBLE:View.GONE);
            String tempString = ResourceUtil.getTemperatureString(temperature, mIsFOrC);
            mTemperatureTv.setText(tempString);
        }
    }

    /**
     * Public refresh that reads the unit from GlobalConfigure rather than mIsFOrC. The view check
     * covers calls made before onCreateView.
     */
    public void updateTemperature(){
        if(mClockItem != null ){
            if(mTemperatureTv != null){
                String temperature = mClockItem.getTemp();
                if(TextUtils.isEmpty(temperature)){
                    mTemperatureTv.setVisibility(View.GONE);
                }else{
                    mTemperatureTv.setVisibility(GlobalConfigure.getInstance().isShpwTemperture()?View.VISIBLE:View.GONE);
                    String tempString = ResourceUtil.getTemperatureString(temperature, GlobalConfigure.getInstance().isFOrC());
                    mTemperatureTv.setText(tempString);
                }
            }

            // Refreshes AM/PM from the current time, shifted by the item's offset when it has one.
            TimeUpdateEvent event = TimeUpdateEvent.getCurrentTimeUpdateEvent();
            if (TextUtils.isEmpty(mClockItem.getOffset())) {
                updateTimeUnit(event);
            } else {
                TimeUpdateEvent newEvent = event.setTimeOffset(Double.parseDouble(getTimeOffset()));
                updateTimeUnit(newEvent);
            }

            // In overall gradient mode, the animator's status is refreshed too.
            if(gradientAnimator!=null&&GlobalConfigure.getInstance().isColorful()&&(GlobalConfigure.getInstance().getGradientMode()== Constants.GRADIENTMODE_OVERALL)){
                gradientAnimator.updateStatus();
            }
        }

    }

    private void getWeatherInfo() {
        // Does nothing when offline, not even a cached redraw.
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            String createTime = mClockItem.getCreateTime();
            // Cached weather is used only if a creation time exists and WeatherUtil does not treat
            // it as out of date.
            if(!TextUtils.isEmpty(createTime) && !WeatherUtil.isCurrentWeatherInfoOutOfDate(createTime)){
                String weather = mClockItem.getWeather();
                String temp = mClockItem.getTemp();
                updateWeatherInfo(weather, temp,mClockItem.getHumidity());
                mHumidityTv.setText(mClockItem.getHumidity()+"%");
                // Humidity is hidden when missing or stored as the text "null".
                if(TextUtils.isEmpty(mClockItem.getHumidity()) || mClockItem.getHumidity().equals("null")){
                    mHumidityContainer.setVisibility(View.GONE);
                }
            }else{
                Log.d(TAG, "getWeatherInfo: 数据初始化,或者数据已经过期需要重新获取");
                // Search city and country come from the item's index through ResourceUtil.
                String searchCityName = ResourceUtil.getSearchCity(mClockItem.getIndex());
                String searchCountry = ResourceUtil.getSearchCountry(mClockItem.getIndex());
                OKHttpHelper.getWeatherInformation(searchCityName, searchCountry, new OKHttpHelper.WeatherResult() {
                    @Override
                    public void onWeatherResult(String weather, String sunrise, String sunset, String createTime, String temp,String humidity) {
                        // Fetched values go to the in-memory item, every matching database row and
                        // the views.
                        mClockItem.setCreateTime(createTime);
                        mClockItem.setSunrise(sunrise);
                        mClockItem.setSunset(sunset);
                        mClockItem.setWeather(weather);
                        mClockItem.setTemp(temp);
                        mClockItem.setHumidity(humidity);
                        updateItemInDB(weather, sunrise, sunset, createTime, temp,humidity);
                        updateWeatherInfo(weather, temp,humidity);
                    }
                });
            }
        }
    }

    private void getWeatherInfo(String adminArea, String locality) {
        // Shared preferences cache one weather result, reused only when its creation time is on
        // the same calendar day as now.
        String createTime = SharePreferenceUtil.getString(Constants.WEATHER_CREATION_TIME_KEY);
        Calendar createCalendar = DateUtil.stringToCalendar(createTime);
        if(!TextUtils.isEmpty(createTime) && DateUtil.isSameDay(createCalendar,CalendarUtil.getCurrentCalendar())){
            String weather = SharePreferenceUtil.getString(Constants.WEATHER_DATA);
            String temp = SharePreferenceUtil.getString(Constants.TEMPERATURE_DATA);
            String humidity = SharePreferenceUtil.getString(Constants.HUMIDITY);
            updateWeatherInfo(weather, temp, humidity);
            Log.d(TAG, "通过本地数据进行更新");
        }else{
            // City goes first and country second, the same order the other overload passes to the
            // helper.
            OKHttpHelper.getWeatherInformation(locality, adminArea, new OKHttpHelper.WeatherResult() {
                @Override
                public void onWeatherResult(String weather, String sunrise, String sunset, String createTime, String temp,String humidity) {

                    // Saves the fresh result so later calls on the same day skip the network.
                    SharePreferenceUtil.putString(Constants.WEATHER_DATA,weather);
                    SharePreferenceUtil.putString(Constants.SUNRISE_TIME_KEY,sunrise);
                    SharePreferenceUtil.putString(Constants.SUNSET_TIME_KEY,sunset);
                    SharePreferenceUtil.putString(Constants.WEATHER_CREATION_TIME_KEY,createTime);
                    SharePreferenceUtil.putString(Constants.TEMPERATURE_DATA,temp);
                    SharePreferenceUtil.putString(Constants.HUMIDITY,humidity);
                    updateItemInDB(weather, sunrise, sunset, createTime, temp,humidity);
                    updateWeatherInfo(weather, temp,humidity);
                    Log.d(TAG, "通过网络更新数据");
                }
            });
        }
    }

    private void updateWeatherInfo(String weather, String temp,String humidity) {
        // Saves the values on the item before the day-or-night lookup runs.
        mClockItem.setWeather(weather);
        mClockItem.setTemp(temp);
        mClockItem.setHumidity(humidity);
        mClockItem.save();
        // Passes the cached hour difference to the day-or-night lookup; the view updates run in
        // its callback, on the UI thread.
        com.mellario.linkworldclock.util.DateUtil.getDayOrNight(mClockItem, getTimeOffset(), new com.mellario.linkworldclock.util.DateUtil.OnResult() {
            @Override
            public void onResult(boolean isCurrentDayOrNight, boolean isDesDayOrNight) {
                if(getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hides the weather block when the location label shows the "current
                            // time" fallback.
                            mWeatherContainer.setVisibility(mLocationTv.getText().toString().equals(ResourceUtil.getString(R.string.current_time)) ? View.GONE :View.VISIBLE);
                            mTemperatureTv.setVisibility(GlobalConfigure.getInstance().isShpwTemperture()?View.VISIBLE:View.GONE);

                            mHumidityContainer.setVisibility(GlobalConfigure.getInstance().isShowHumitidy()?View.VISIBLE:View.GONE);

                            Drawable drawable = WeatherUtil.getWeatherIcon(mClockItem.getWeather(), true);
                            // The icon is hidden when no drawable matches the weather or the
                            // weather display setting is off.
                            mWeatherIv.setVisibility(drawable == null ? View.GONE : GlobalConfigure.getInstance().isShowWeather()?View.VISIBLE:View.GONE);
                            mWeatherIv.setImageDrawable(drawable);

                            String tempString = ResourceUtil.getTemperatureString(temp, mIsFOrC);
                            mTemperatureTv.setText(tempString);
                            mHumidityTv.setText(humidity+"%");
                            mHumidityIv.setImageResource(R.drawable.ic_home_humidity);
                            // Missing humidity, or the text "null", hides the humidity block even
                            // if the setting allows it.
                            if(TextUtils.isEmpty(humidity) || humidity.equals("null")){
                                mHumidityContainer.setVisibility(View.GONE);
                            }
                        }
                    });
                }

            }
        });

    }

    private void updateWeatherInfo() {
        // Same view refresh as the callback above, but done at once from the item's stored fields,
        // with no save or lookup.
        mWeatherContainer.setVisibility(mLocationTv.getText().toString().equals(ResourceUtil.getString(R.string.current_time)) ? View.GONE :View.VISIBLE);
        mTemperatureTv.setVisibility(GlobalConfigure.getInstance().isShpwTemperture()?View.VISIBLE:View.GONE);

        mHumidityContainer.setVisibility(GlobalConfigure.getInstance().isShowHumitidy()?View.VISIBLE:View.GONE);

        Drawable drawable = WeatherUtil.getWeatherIcon(mClockItem.getWeather(), true);
        mWeatherIv.setVisibility(drawable == null ? View.GONE : GlobalConfigure.getInstance().isShowWeather()?View.VISIBLE:View.GONE);
        mWeatherIv.setImageDrawable(drawable);

        String tempString = ResourceUtil.getTemperatureString(mClockItem.getTemp(), mIsFOrC);
        mTemperatureTv.setText(tempString);
        mHumidityTv.setText(mClockItem.getHumidity()+"%");
        mHumidityIv.setImageResource(R.drawable.ic_home_humidity);
        if(TextUtils.isEmpty(mClockItem.getHumidity()) || mClockItem.getHumidity().equals("null")){
            mHumidityContainer.setVisibility(View.GONE);
        }


    }

    private void updateItemInDB(String weather, String sunrise, String sunset, String createTime, String temp,String humidity) {
        // Blank item with only the weather columns set, so updateAll changes only those columns on
        // rows matching the item's name.
        ClockItem item = new ClockItem();
        item.setCreateTime(createTime);
        item.setSunrise(sunrise);
        item.setSunset(sunset);
        item.setWeather(weather);
        item.setTemp(temp);
        item.setHumidity(humidity);
        item.updateAll("cityAndCountryName = ?", mClockItem.getCityAndCountryName());
    }

    private void updateAlarmInfo(){

        try {
            // Stores the next alarm's id when there is one, then shows its time or a placeholder
            // on the UI thread.
            AlarmUtil.getLatestAlarm(new AlarmUtil.OnResultListener() {
                @Override
                public void onResult(final Calendar calendar, final AlarmItem alarmItem) {
                    if(alarmItem!=null){
                        SharePreferenceUtil.putInt(Constants.ALARM_ITEM_ID,alarmItem.getId());
                    }
                    if(getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null calendar means no upcoming alarm.
                                if(calendar != null){
                                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                                    int minute = calendar.get(Calendar.MINUTE);
                                    // Pads both parts to two digits; for example, 7:05 becomes
                                    // "07:05".
                                    String hourAndMinute = String.format(Locale.getDefault(),"%02d",hour) + ":" + String.format(Locale.getDefault(),"%02d",minute);
                                    mAlarmIconIv.setVisibility(View.VISIBLE);
                                    // With isShuPing, only the alarm icon is shown, without its
                                    // time.
                                    mAlarmTimeTv.setVisibility(StatusBarUtils.isShuPing() ? View.GONE : View.VISIBLE);
                                    if(!TextUtils.isEmpty(hourAndMinute)){
                                        mAlarmTimeTv.setText(hourAndMinute);
                                    }


                                }else{
                                    // With no alarm, the shadow setting shows both at 0.2 alpha as
                                    // a placeholder; otherwise both are hidden.
                                    if(GlobalConfigure.getInstance().hasShadow()){
                                        mAlarmIconIv.setVisibility(View.VISIBLE);
                                        mAlarmTimeTv.setVisibility(View.VISIBLE);
                                        mAlarmIconIv.setAlpha(0.2f);
                                        mAlarmTimeTv.setAlpha(0.2f);
                                    }else{
                                        mAlarmIconIv.setVisibility(View.GONE);
                                        mAlarmTimeTv.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                    }


                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the lookup land here; the callback's own
            // failures are not caught.
            e.printStackTrace();
        }
    }

    /**
     * Last hour and minute drawn; updateTime compares ticks with them to refresh AM/PM and weather
     * only on an hour change.
     */
    private int previousHour = 12 ;
    private int previousMinute = 0 ;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(EmptyEvent event) {
        // EventBus delivers on the main thread; only TimeUpdateEvent instances are drawn.
        if (event != null && event instanceof TimeUpdateEvent ) {
            // Only the fragment whose showIndex matches the stored "showIndex" redraws, so other
            // pages skip ticks.
            if(SharePreferenceUtil.getInt("showIndex") == mClockItem.getShowIndex()){
                updateTime((TimeUpdateEvent) event);
            }
        }
    }

    private void updateTime(TimeUpdateEvent event) {

        // Starts from the unshifted time, which is used as-is when there is no item.
        int hour = event.getHourTenDigits() * 10 + event.getHourSingleDigits();
        int minute = event.getMinTenDigits() * 10 + event.getMinSingleDigits();
        if (mClockItem != null) {
            // An item without an offset shows the unshifted time.
            String timeOffset = getTimeOffset();
            // An empty offset is parsed as 0.
            if (timeOffset == null || timeOffset.length() == 0) {
                timeOffset = "0";
            }
            TimeUpdateEvent newEvent = event.setTimeOffset(Double.parseDouble(timeOffset));
            event = newEvent; // AM/PM below follows the city's time, as the hour does
            hour = newEvent.getHourTenDigits() * 10 + newEvent.getHourSingleDigits();
            minute = newEvent.getMinTenDigits() * 10 + newEvent.getMinSingleDigits();
            int second = newEvent.getSecTenDigits()*10 + newEvent.getSecSingleDigits();
            // Draws the shifted hour, minute and second.
            updateTimeLed(hour,minute,second);
        }

        // The hour can change only when the minute does, so both checks pass together; for
        // example, going from 09:59 to 10:00 refreshes AM/PM and weather.
        if (minute != previousMinute) {
            previousMinute = minute;
            if (hour != previousHour) {
                previousHour = hour;
                updateTimeUnit(event);
                if (mClockItem.getAddress() != null) {
                    // Weather for an item with an address is refreshed hourly; on the same day it
                    // comes from the preferences cache.
                    getWeatherInfo(mClockItem.getAddress().country, mClockItem.getAddress().city);
                }
            }
        }

    }

    /**
     * Flips on every tick, so the digits alternate between "HH:mm:ss" and "HH:mm ss".
     */
    private boolean isBlankOrDot = false ;
    private void updateTimeLed(int hour, int minute,int second) {
        isBlankOrDot = !isBlankOrDot;
        String hourAndMinute;
        // In 24-hour style, hours pass through zero-padded, such as 9 to "09".
        if (GlobalConfigure.getInstance().is24HourStyle()) {
            hourAndMinute = String.format(Locale.getDefault(),"%02d",hour) + ":" + String.format(Locale.getDefault(),"%02d",minute);
        } else {
            int i ;
            // Converts to 12-hour time: 15 becomes 03 and 0 becomes 12, while hours 1 to 12 pass
            // through unchanged.
            if(hour > 12){
                i = hour - 12 ;
            }else if(hour == 0){
                i = 12 ;
            }else{
                i = hour;
            }
            hourAndMinute = String.format(Locale.getDefault(),"%02d",i) + ":" + String.format(Locale.getDefault(),"%02d",minute);
        }

        if(!TextUtils.isEmpty(hourAndMinute)) {
            // The last three characters are the separator and two second digits.
            SpannableString textSpanned2 = new SpannableString(isBlankOrDot || "googlePlay".equalsIgnoreCase("huawei")  ? hourAndMinute+":"+String.format(Locale.getDefault(),"%02d",second):hourAndMinute+" "+String.format(Locale.getDefault(),"%02d",second));
            // Halves the size of the seconds part so it sits smaller than hours and minutes.
            textSpanned2.setSpan(new RelativeSizeSpan(0.5f),textSpanned2.length()-3,textSpanned2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHourAndMinuteTv.setText(textSpanned2);
        }

    }


    private void updateTimeStyle(TimeUpdateEvent event) {
        // A null event falls back to the current time.
        if (event == null) {
            event = TimeUpdateEvent.getCurrentTimeUpdateEvent();
        }
        int hour = event.getHourTenDigits() * 10 + event.getHourSingleDigits();
        int minute = event.getMinTenDigits() * 10 + event.getMinSingleDigits();
        int second = event.getSecTenDigits() * 10 + event.getSecSingleDigits();
        String hourAndMinute;
        if (GlobalConfigure.getInstance().is24HourStyle()) {
            hourAndMinute = String.format(Locale.getDefault(),"%02d",hour) + ":" + String.format(Locale.getDefault(),"%02d",minute);
        } else {
            // Only hours above 12 are reduced here; for example, 15 gives "03" while 0 stays "00".
            if (hour > 12) {
                hour -= 12;
            }
            hourAndMinute = String.format(Locale.getDefault(),"%02d",hour) + ":" + String.format(Locale.getDefault(),"%02d",minute);
        }

        if(!TextUtils.isEmpty(hourAndMinute)) {
            SpannableString textSpanned2 = new SpannableString(isBlankOrDot ? hourAndMinute+":"+String.format(Locale.getDefault(),"%02d",second):hourAndMinute+" "+String.format(Locale.getDefault(),"%02d",second));
            textSpanned2.setSpan(new RelativeSizeSpan(0.5f),textSpanned2.length()-3,textSpanned2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHourAndMinuteTv.setText(hourAndMinute);
        }
    }

    private void changeCurrentWeekAlpha(){

        // A null or empty offset means local time, so the date is not shifted.
        String timeOffset = getTimeOffset(mClockItem.getOffset()) ;
        // The hour difference is passed through TimeStringUtil.makeTimeOffset to get the value
        // CalendarUtil uses for the date and weekday.
        int currentDayOfMonth = TextUtils.isEmpty(timeOffset) ? 0 : TimeStringUtil.makeTimeOffset(Double.parseDouble(timeOffset));

        // The date text follows the same shifted day as the weekday labels below.
        String currentDate = CalendarUtil.getCurrentDate(currentDayOfMonth);
        mCurrentDateTv.setText(currentDate);
        // Every weekday starts dimmed: 0.2 with the shadow setting, fully transparent without.
        mWeekMonTv.setAlpha(GlobalConfigure.getInstance().hasShadow()?0.2f:0.0f);
        mWeekTueTv.setAlpha(GlobalConfigure.getInstance().hasShadow()?0.2f:0.0f);
        mWeekWedTv.setAlpha(GlobalConfigure.getInstance().hasShadow()?0.2f:0.0f);
        mWeekThuTv.setAlpha(GlobalConfigure.getInstance().hasShadow()?0.2f:0.0f);
        mWeekFriTv.setAlpha(GlobalConfigure.getInstance().hasShadow()?0.2f:0.0f);
        mWeekStaTv.setAlpha(GlobalConfigure.getInstance().hasShadow()?0.2f:0.0f);
        mWeekSunTv.setAlpha(GlobalConfigure.getInstance().hasShadow()?0.2f:0.0f);
        // The weekday string is matched against the localized day names, and only the matching
        // label is raised to full alpha.
        if (CalendarUtil.getWeekString(currentDayOfMonth).equals(ResourceUtil.getString(R.string.Mon))) {
            mWeekMonTv.setAlpha(1.0f);
        } else if (CalendarUtil.getWeekString(currentDayOfMonth).equals(ResourceUtil.getString(R.string.Tue))) {
            mWeekTueTv.setAlpha(1.0f);
        } else if (CalendarUtil.getWeekString(currentDayOfMonth).equals(ResourceUtil.getString(R.string.Wed))) {
            mWeekWedTv.setAlpha(1.0f);
        } else if (CalendarUtil.getWeekString(currentDayOfMonth).equals(ResourceUtil.getString(R.string.Thu))) {
            mWeekThuTv.setAlpha(1.0f);
        } else if (CalendarUtil.getWeekString(currentDayOfMonth).equals(ResourceUtil.getString(R.string.Fri))) {
            mWeekFriTv.setAlpha(1.0f);
        } else if (CalendarUtil.getWeekString(currentDayOfMonth).equals(ResourceUtil.getString(R.string.Sat))) {
            mWeekStaTv.setAlpha(1.0f);
        } else if (CalendarUtil.getWeekString(currentDayOfMonth).equals(ResourceUtil.getString(R.string.Sun))) {
            mWeekSunTv.setAlpha(1.0f);
        }

    }

    /**
     * Returns the cached value once it has been set. Otherwise it computes item offset minus the
     * device's offset now in hours, leaving the value empty when the item has no offset. The
     * device's offset includes daylight saving, as the device time does. For example, item 9 and
     * device 8 h (28,800,000 ms) give "1.0".
     */
    private String getTimeOffset() {
        // A non-empty cached value is returned unchanged.
        if (!TextUtils.isEmpty(timeOffset)) {

        } else if (mClockItem != null&&!TextUtils.isEmpty(mClockItem.getOffset())) {
            Calendar calendar = Calendar.getInstance();
            TimeZone timeZone = calendar.getTimeZone();
            // Device offset in milliseconds converted to hours; for example, 19,800,000 ms gives
            // 5.5.
            double currentRawOffset = (double) timeZone.getOffset(calendar.getTimeInMillis()) * 1.0 / 3600.0 / 1000.0;
            double desRawOffset = Double.parseDouble(mClockItem.getOffset());
            timeOffset = "" + (desRawOffset - currentRawOffset);
        }
        return timeOffset;
    }
    /**
     * Uncached variant, recomputed on every call. It returns an empty string for a null or empty
     * offset; for example, item "-5" with a device at 1 h gives "-6.0".
     */
    private String getTimeOffset(String clockItemOffset) {
        String timeOffset = "" ;
        if(clockItemOffset != null && !TextUtils.isEmpty(clockItemOffset)) {
            Calendar calendar = Calendar.getInstance();
            TimeZone timeZone = calendar.getTimeZone();
            double currentRawOffset = (double) timeZone.getOffset(calendar.getTimeInMillis()) * 1.0 / 3600.0 / 1000.0;
            double desRawOffset = Double.parseDouble(clockItemOffset);
            timeOffset = "" + (desRawOffset - currentRawOffset);
        }
        return timeOffset;
    }

    private void updateTimeUnit(TimeUpdateEvent event) {
        // An empty unit leaves both labels unchanged.
        mCurrentTimeUnit = event.getCurrentTimeUnit();
        if(!TextUtils.isEmpty(mCurrentTimeUnit)){
            // 24-hour style dims both labels, using 0.2 with the shadow setting and 0 without.
            if (GlobalConfigure.getInstance().is24HourStyle()) {
                mTimeAM.setAlpha(GlobalConfigure.getInstance().hasShadow()?0.2f:0.0f);
                mTimePM.setAlpha(GlobalConfigure.getInstance().hasShadow()?0.2f:0.0f);
            } else {
                // Only the localized AM string lights AM; any other unit lights PM.
                boolean isAM = mCurrentTimeUnit.equals(ResourceUtil.getString(R.string.time_am));
                if (isAM) {
                    mTimeAM.setAlpha(1.0f);
                    mTimePM.setAlpha(GlobalConfigure.getInstance().hasShadow()?0.2f:0.0f);
                } else {
                    mTimeAM.setAlpha(GlobalConfigure.getInstance().hasShadow()?0.2f:0.0f);
                    mTimePM.setAlpha(1.0f);
                }
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pushes the current config to the animator again after rotation or other configuration
        // changes.
        gradientAnimator.getGradientConfig().configUpdated();
    }

    private GradientAnimator ready(){
        // A new animator is built from the changeable-mode config on every call, replacing the one
        // from the previous onStart.
        GradientConfig changeable = ColorfulUtil.getChangeableModeGradientConfig();
        gradientAnimator = new GradientModeAdaptedAnimator(changeable);
        gradientAnimator.updateStatus();
        return gradientAnimator;
    }

    private void configerTextViewFont( Context context){
        // Without a context, the text views keep their layout fonts.
        if(context!=null){
            ColorfulUtil.gradientAnimatorTextViewConfiger(mPowerTv,context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mHourAndMinuteTv,context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mHourAndMinuteBgTv,context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mAlarmTimeTv,context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mTimeAM,context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mTimePM,context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mWeekMonTv,context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mWeekTueTv,context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mWeekWedTv,context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mWeekThuTv,context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mWeekFriTv,context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mWeekStaTv,context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mWeekSunTv,context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mTemperatureTv,context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mHumidityTv,context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mCurrentDateTv,context);
        }
    }
    /**
     * The set added here matches removeTargets, including the same isShuPing and reminder-count
     * conditions.
     */
    private void addTargets() {
        if(gradientAnimator!=null){
            gradientAnimator.addTarget(mTimeOffsetTv);
            gradientAnimator.addTarget(mLocationTv);
            gradientAnimator.addTarget(mPowerTv);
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
            gradientAnimator.addTarget(mTemperatureTv);
            gradientAnimator.addTarget(mHumidityTv);
            gradientAnimator.addTarget(mCurrentDateTv);
            gradientAnimator.addTarget(mLocationIv);
            gradientAnimator.addTarget(mLockButton);
            gradientAnimator.addTarget(mPowerIv);
            gradientAnimator.addTarget(mAlarmIconIv);
            gradientAnimator.addTarget(mSinkButton);
            gradientAnimator.addTarget(mWeatherIv);
            gradientAnimator.addTarget(mHumidityIv);
            gradientAnimator.addTarget(mCurrentDateIv);
            // The alarm time text takes part only when isShuPing is false, the same case in which
            // updateAlarmInfo shows it for a set alarm.
            if(!StatusBarUtils.isShuPing()){
                gradientAnimator.addTarget(mAlarmTimeTv);
            }
            // The reminder icon is colored only when at least one reminder time is stored.
            if(SharePreferenceUtil.getInt(ReminderActivity.REMINDER_TIMES_KEY)>0){
                gradientAnimator.addTarget(mReminderIv);
            }
        }

    }

    /**
     * Called from onStop so the animator built in ready() stops updating these views.
     */
    private void removeTargets() {
        if(gradientAnimator!=null){
            gradientAnimator.removeTarget(mTimeOffsetTv);
            gradientAnimator.removeTarget(mLocationTv);
            gradientAnimator.removeTarget(mPowerTv);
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
            gradientAnimator.removeTarget(mTemperatureTv);
            gradientAnimator.removeTarget(mHumidityTv);
            gradientAnimator.removeTarget(mCurrentDateTv);
            gradientAnimator.removeTarget(mLocationIv);
            gradientAnimator.removeTarget(mLockButton);
            gradientAnimator.removeTarget(mPowerIv);
            gradientAnimator.removeTarget(mAlarmIconIv);
            gradientAnimator.removeTarget(mSinkButton);
            gradientAnimator.removeTarget(mWeatherIv);
            gradientAnimator.removeTarget(mHumidityIv);
            gradientAnimator.removeTarget(mCurrentDateIv);
            // Same conditions as addTargets, checked again at stop time.
            if(!StatusBarUtils.isShuPing()){
                gradientAnimator.removeTarget(mAlarmTimeTv);
            }
            if(SharePreferenceUtil.getInt(ReminderActivity.REMINDER_TIMES_KEY)>0){
                gradientAnimator.removeTarget(mReminderIv);
            }
        }
    }
}
