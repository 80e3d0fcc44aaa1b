/*
 * Shows an analog clock page for one clock item passed in the fragment arguments. It rotates hour,
 * minute and second hand images on each time event from the event bus, but only while the item's
 * show index matches the one stored in preferences. The difference between device time and the
 * item's zone is computed once from the item's offset and cached in timeOffset; the hand angles,
 * the date line and the offset label all use it. Around the dial it keeps battery, weather,
 * temperature, humidity, location and lock-screen widgets current: battery from a receiver
 * registered in onCreate, weather from the item's stored fields, a preference cache or a network
 * request, and location from a request started in onCreateView. The coloured widgets are added to
 * a gradient animator in onStart and removed in onStop, so those two calls must stay paired.
 */
package mellario.com.digitalclockdomo.fragment;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.location.Address;
import com.baidu.mobstat.StatService;
import com.cysano.common.preferences.Preferences;
import com.cysano.gradientcolorview.animator.GradientAnimator;
import com.cysano.gradientcolorview.view.GradientColorImageView;
import com.cysano.gradientcolorview.view.GradientColorTextView;
import com.mellario.linkworldclock.bean.ClockItem;
import com.mellario.linkworldclock.util.NetWorkUtils;
import com.mellario.linkworldclock.util.TimeStringUtil;
import com.mellario.linkworldclock.util.WeatherUtil;
import com.mellario.linkworldclock.util.XmlParserUtil;

import java.util.Calendar;
import java.util.TimeZone;

import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.MyApplication;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.activity.SkinActivity;
import mellario.com.digitalclockdomo.googleioclock.event.EmptyEvent;
import mellario.com.digitalclockdomo.googleioclock.event.TimeUpdateEvent;
import mellario.com.digitalclockdomo.receiver.BatteryReceiver;
import mellario.com.digitalclockdomo.timreminder.ReminderActivity;
import mellario.com.digitalclockdomo.utils.BdLocationUtil;
import mellario.com.digitalclockdomo.utils.BitmapUtil;
import mellario.com.digitalclockdomo.utils.CalendarUtil;
import mellario.com.digitalclockdomo.utils.ColorfulUtil;
import mellario.com.digitalclockdomo.utils.DateUtil;
import mellario.com.digitalclockdomo.utils.FrameAnimation;
import mellario.com.digitalclockdomo.utils.LocationUtil;
import mellario.com.digitalclockdomo.utils.OKHttpHelper;
import mellario.com.digitalclockdomo.utils.ResourceUtil;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;
import mellario.com.digitalclockdomo.utils.dialog.LockTipeDialog;
import mellario.com.digitalclockdomo.utils.dialog.LockTipeDialogOk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements AnimationListener so the skin icon's blink can restart itself: each time a blink
 * ends, another is scheduled five seconds later.
 */
public class SimulationClockFragment extends Fragment implements Animation.AnimationListener {

    private static final String TAG = SimulationClockFragment.class.getName();
    private ClockItem mClockItem;
    /**
     * Hours to add to device time to reach the item's time, held as a decimal string. It stays
     * empty until getTimeOffset computes it, and the only assignment is in that method. Once it is
     * non-empty it is returned as is on every later call.
     */
    private String timeOffset = "";
    /**
     * Offset label text built from timeOffset by setupTimeOffset; like timeOffset it is filled
     * only while empty.
     */
    private String timeOffsetString = "";
    /**
     * Last hour used to pick the dial background, in the 0 to 23 range of the event digits. It
     * starts at 12, so onResume shows the 12 o'clock background until a time event records a real
     * hour.
     */
    private int previousHour = 12;
    /**
     * Temperature unit flag passed to the formatting calls; in changeTemperatureUnit, true selects
     * the Fahrenheit string. It is loaded from global config in initData and flipped on each tap
     * of the weather area.
     */
    private boolean mIsFOrC;
    /**
     * Charging animation on the battery icon; it is set only in the charging, not-full branch of
     * the battery listener and released in every other branch.
     */
    private FrameAnimation frameAnimation = null;
    /**
     * Endless blink of the battery icon, started only when not charging at 20 percent or below.
     */
    private AlphaAnimation batteryAlphaAnimation = null;
    private IntentFilter mIntentFilter = null;
    private BatteryReceiver mBatteryReceiver = null;
    /**
     * Minute of the last processed time event. The hour check in updateTime runs only when this
     * value changes, so repeated ticks within one minute skip the background and weather logic.
     */
    private int previousMinute = 0;
    private ImageView mClockBgIv;
    private ImageView middleHourIv;
    private ImageView middleMinuteIv;
    private ImageView middleCenterIv;
    private ImageView middleSecondIv;
    /**
     * 360 degrees over 12 hours gives 30 per hour; 60 minutes or seconds over 360 gives 6 per
     * unit.
     */
    public static final float DEGREE_PER_HOUR = 30;
    public static final float DEGREE_PER_MINUTE = 6;
    public static final float DEGREE_PER_SECOND = 6;
    /**
     * Skin-switch icon that blinks as a hint and opens the skin screen through its parent layout.
     */
    private GradientColorImageView skinImage;

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The interval equals the total time, so the timer only serves as a five-second delay.
        // Each cycle is therefore 3.5 s of blinking (seven 500 ms passes) plus this 5 s wait, or
        // 8.5 s in all.
        CountDownTimer countTimer = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // This fragment is passed as the listener again, so the end of this blink
                // schedules the next one.
                animationToImage(skinImage,SimulationClockFragment.this);
            }
        };
        countTimer.start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    //LED效果的view
    private LinearLayout mWeatherContainer;//天气布局
    private GradientColorTextView mTimeOffsetTv;//时间差
    private GradientColorTextView mLocationTv;//位置信息
    private GradientColorImageView mLocationIv;//位置图标
    private GradientColorImageView mWeatherIv;//天气图标
    private GradientColorTextView mTemperatureTv;//温度文字
    private LinearLayout mHumidityContainer;//湿度布局
    private GradientColorImageView mHumidityIv;//湿度图标
    private GradientColorTextView mHumidityTv;//湿度文字
    private LinearLayout mPowerContainer;//电量布局
    private GradientColorImageView mPowerIv;//电量图标
    private GradientColorTextView mPowerTv;//电量文字
    /**
     * Shaking button that offers to turn on lock-screen display; shown only for index 5213 while
     * that feature is off.
     */
    private GradientColorImageView mLockButton;
    /**
     * Pending 500 ms timer that restores the gradient settings changed in onStart; null when
     * nothing is pending.
     */
    private CountDownTimer countDownTimer;
    private GradientColorTextView mCurrentDateTv;//日期显示
    private GradientColorImageView mCurrentDateIv;
    /**
     * Fetched from ColorfulUtil on each onStart; views are added to it as targets there and
     * removed in onStop.
     */
    private GradientAnimator gradientAnimator;
    private GradientColorImageView mReminderIv;//闹钟提醒

    /**
     * Reads the clock item, starts a background lookup of its GMT offset if it has none,
     * subscribes to the event bus and starts listening for battery changes.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was created without arguments.
        mClockItem = getItem();
        if (mClockItem != null) {
            if (TextUtils.isEmpty(mClockItem.getGmtOffset())) {
                // The lookup runs on a pool thread, and its result goes to updateData, which
                // stores it and refreshes the offset label.
                getGmtAndRawOffset();
            }
        }

        // Registered here and again in onStart, because onStop unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getActivity() != null) {
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also yields the current
            // battery state, not only later changes.
            mIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            mBatteryReceiver = new BatteryReceiver();
            getActivity().registerReceiver(mBatteryReceiver, mIntentFilter);
            // Keeps the battery icon in one of three states: charging animation, blinking
            // low-battery icon, or the static level icon from ResourceUtil.
            mBatteryReceiver.setMyBatteryListener(new BatteryReceiver.MyBatteryListener() {
                @Override
                public void onListener(boolean isCharging, boolean isFull, final int batteryValue) {
                    // Compares against the exact text that would be set; a level of 57 gives
                    // "57%", so an unchanged level skips setText.
                    if (!mPowerTv.getText().equals(batteryValue + "" + "%")) {
                        //如果电量改变了才刷新
                        mPowerTv.setText(batteryValue + "" + "%");
                    }
                    if (isCharging) {
                        // Any charging state stops the low-battery blink first.
                        if (batteryAlphaAnimation != null) {
                            batteryAlphaAnimation.cancel();
                            batteryAlphaAnimation = null;
                        }
                        // A full battery, or a reading of 100, shows the static icon even while
                        // still plugged in.
                        if (isFull || batteryValue == 100) {
                            if (frameAnimation != null) {
                                frameAnimation.release();
                                frameAnimation = null;
                            }
                            mPowerIv.setImageDrawable(ResourceUtil.getPowerIcon(batteryValue));
                        } else {
                            // An existing charging animation is restarted rather than a second one
                            // being created; 600 is the frame timing passed to FrameAnimation.
                            if (frameAnimation == null) {
                                frameAnimation = new FrameAnimation(mPowerIv, GlobalConfigure.getInstance().getPowerBgRes(), 600, true);
                            } else {
                                frameAnimation.restartAnimation();
                            }
                        }
                    } else {
                        // Not charging: the static level icon is shown and any charging animation
                        // is released before the low-battery check.
                        mPowerIv.setImageDrawable(ResourceUtil.getPowerIcon(batteryValue));
                        if (frameAnimation != null) {
                            frameAnimation.release();
                            frameAnimation = null;
                        }
                        // At 20 percent or below, the icon fades from opaque to clear over 500 ms
                        // and back, endlessly, because repeat count -1 is infinite and REVERSE
                        // alternates the direction.
                        if (batteryValue <= 20) {
                            batteryAlphaAnimation = new AlphaAnimation(1.0F, 0.0F);
                            batteryAlphaAnimation.setDuration(500L);
                            batteryAlphaAnimation.setRepeatCount(-1);
                            batteryAlphaAnimation.setRepeatMode(Animation.REVERSE);
                            mPowerIv.startAnimation(batteryAlphaAnimation);
                        } else {
                            // Above 20 percent any running blink is cancelled.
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
        // initView also fills in the initial data, so every widget lookup is done before the skin
        // images load and the location request starts.
        View view = inflater.inflate(R.layout.fragment_clock_simulation, container, false);
        initView(view);
        updateClockSkin();
        // True takes the only branch getLocation has; a usable result can update the location
        // label through setAddress.
        getLocation(true);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the background for the last known hour and redraws the weather widgets from
        // the item's stored values. This re-reads the visibility settings each time the page
        // resumes.
        updateClockBg(previousHour);
        updateWeatherInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers again because onStop unregisters, and a fragment can stop and start many times
        // after one onCreate.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The animator is fetched anew on every start, before the posted work below uses it.
        gradientAnimator = ColorfulUtil.getGradientAnimator();
        // Posting to the background view queues the work for a later main-thread pass instead of
        // running it inside onStart.
        mClockBgIv.post(new Runnable() {
            @Override
            public void run() {
                addTargets();
                if (GlobalConfigure.getInstance().isColorful()) {
                    // Only modes other than GRADIENTMODE_OVERALL are adjusted here; overall mode
                    // is refreshed through updateTemperature.
                    if (GlobalConfigure.getInstance().getGradientMode() != Constants.GRADIENTMODE_OVERALL) {
                        // Speed before any change; both branches below end with this value
                        // re-applied.
                        final int speed = gradientAnimator.getGradientConfig().getSpeed();
                        // When animation is off in settings, it is switched on for 500 ms at a
                        // 60-second speed with the skin colours. The timer then switches it off
                        // and restores the saved speed, so the gradient settles back to its still
                        // state.
                        if (!GlobalConfigure.getInstance().isEnableanimation()) {
                            gradientAnimator.getGradientConfig().setEnableAnimation(true);
                            gradientAnimator.getGradientConfig().setColors(GlobalConfigure.getInstance().getSkinColors());
                            gradientAnimator.getGradientConfig().setSpeed(60 * 1000);
                            gradientAnimator.getGradientConfig().configUpdated();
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
                            // With animation enabled, only the saved speed is re-applied and
                            // configUpdated is called.
                            gradientAnimator.getGradientConfig().setSpeed(speed);
                            gradientAnimator.getGradientConfig().configUpdated();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onStop() {
        // Unregistering here stops time events while the fragment is not started; onStart
        // registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Must mirror addTargets, so the animator holds no views of a stopped fragment.
        removeTargets();
        // If the fragment stops before the 500 ms gradient reset fires, the reset is applied at once.
        if (countDownTimer != null) {
            // cancel stops the timer, and onFinish is then called by hand because a cancelled
            // CountDownTimer never calls it itself.
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Also covers the registration made in onCreate if onStop did not remove it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The receiver was registered only when an activity was present in onCreate, and this call
        // needs an activity to unregister it.
        if (mBatteryReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mBatteryReceiver);
        }
        if (frameAnimation != null) {
            frameAnimation.release();
            frameAnimation = null;
        }
        if (batteryAlphaAnimation != null) {
            batteryAlphaAnimation.cancel();
            batteryAlphaAnimation = null;
        }
        // Stops the endless lock-button shake, which otherwise keeps running on its view.
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        super.onDestroy();
    }

    /**
     * 获取位置
     *
     * @param isBaidu 是否是百度定位
     */
    private void getLocation(boolean isBaidu) {
        // Requests one location and applies it only when the address and both text parts are
        // non-empty, the stored show index is 0 and this item's index is 5213.
        if (isBaidu) {
            BdLocationUtil.getInstance().requestLocation(new BdLocationUtil.MyLocationListener() {
                @Override
                public void myLocation(Address address, String countryAndCityString, String streetNumberString) {
                    if (address != null && !TextUtils.isEmpty(countryAndCityString) && !TextUtils.isEmpty(streetNumberString)) {
                        if (SharePreferenceUtil.getInt("showIndex") == 0 && getClockItem().getIndex() == 5213) {
                            setAddress(address);
                        }
                    }
                }
            });
        }
    }

    /**
     * Binds every widget, wires the weather area to the unit toggle and the skin area to the skin
     * screen, then sets colours and fonts and fills in data. The calls at the end rely on all
     * lookups above being done.
     */
    private void initView(View view) {
        mLocationIv = view.findViewById(R.id.location_led_iv);
        mLocationTv = view.findViewById(R.id.location_led_tv);
        mTimeOffsetTv = view.findViewById(R.id.time_offset_led_led_tv);
        mWeatherContainer = view.findViewById(R.id.weather_container_led);
        mWeatherContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTemperatureUnit();
            }
        });
        mWeatherIv = view.findViewById(R.id.weather_icon_led_iv);
        mTemperatureTv = view.findViewById(R.id.weather_temperature_led_tv);

        mHumidityContainer = view.findViewById(R.id.humidity_container);
        mHumidityIv = view.findViewById(R.id.weather_humidity_iv);
        mHumidityTv = view.findViewById(R.id.weather_humidity_tv);

        mPowerContainer = view.findViewById(R.id.power_container_led);
        mPowerIv = view.findViewById(R.id.power_icon_led_iv);
        mPowerTv = view.findViewById(R.id.power_text_led_tv);

        mLockButton = view.findViewById(R.id.lock_container_led_iv);
        mClockBgIv = view.findViewById(R.id.middle_clock_bg);
        middleHourIv = view.findViewById(R.id.middle_hour_iv);
        middleMinuteIv = view.findViewById(R.id.middle_minute_iv);
        middleSecondIv = view.findViewById(R.id.middle_second_iv);
        middleCenterIv = view.findViewById(R.id.middle_center_iv);
        mCurrentDateIv = view.findViewById(R.id.current_date_led_iv);
        mCurrentDateTv = view.findViewById(R.id.current_date_led_tv);//日期显示
        mReminderIv = view.findViewById(R.id.reminder_iv);
        skinImage = view.findViewById(R.id.homeSkinImage);
        LinearLayout relativeLayout = view.findViewById(R.id.homeSkinLayout);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the skin screen with request code 1000 and clears skinAnim, so the blink
                // hint does not start when the view is created again.
                SkinActivity.launchActivityForResult(getActivity(), 1000);
                Preferences.getSharedPreference().putValue("skinAnim", false);
            }
        });
        // Defaults to true, so the skin icon blinks on each view creation until the skin area has
        // been tapped once.
        boolean isAnim = (boolean) Preferences.getSharedPreference().getValue("skinAnim", true);
        if (isAnim) {
            // This fragment is the listener, so onAnimationEnd keeps the blink looping.
            animationToImage(skinImage,this );
        }
        gradientColorTextViewConfiger(getContext());
        updateFontSize();
        initData();
    }

    /**
     * 中心view闪烁动画
     *
     * @param view
     */
    private void animationToImage(GradientColorImageView view, Animation.AnimationListener animationListener) {
        // Seven passes of 500 ms (repeat count 6 plus the first run) take 3.5 s, and REVERSE
        // alternates between opaque-to-clear and clear-to-opaque.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(500L);
        alphaAnimation.setRepeatCount(6);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setAnimationListener(animationListener);
        view.startAnimation(alphaAnimation);
    }


    /**
     * The item comes from the SELECTED_CLOCK_ITEM parcelable argument; with no arguments the
     * result is null.
     */
    private ClockItem getItem() {
        Bundle arg = getArguments();
        return arg != null ? (ClockItem) arg.getParcelable("SELECTED_CLOCK_ITEM") : null;
    }

    /**
     * Parses the offsets for the item's name and coordinates on the getFiveThreadPool pool. The UI
     * change that follows goes through runOnUiThread in setupTimeOffset, which lets it be reached
     * from this path.
     */
    private void getGmtAndRawOffset() {
        GlobalConfigure.getInstance().getFiveThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                XmlParserUtil.parserTimeOffsetXml(mClockItem.getCityAndCountryName(), mClockItem.getLatitude(), mClockItem.getLongitude(), new XmlParserUtil.OnResult() {
                    @Override
                    public void onResult(String gmtOffset, String rawOffset, String dstOffset) {
                        updateData(gmtOffset, rawOffset);
                    }
                });
            }
        });
    }

    /**
     * Writes both offsets through a blank item holding only those two fields to every stored row
     * whose cityAndCountryName matches this item's. It then copies them onto the in-memory item
     * and refreshes the offset label.
     */
    private void updateData(String gmtOffset, String rawOffset) {
        ClockItem tmp = new ClockItem();
        tmp.setGmtOffset(gmtOffset);
        tmp.setRawOffset(rawOffset);
        tmp.updateAll("cityAndCountryName = ?", mClockItem.getCityAndCountryName());
        mClockItem.setRawOffset(rawOffset);
        mClockItem.setGmtOffset(gmtOffset);
        setupTimeOffset();
    }

    /**
     * 主线程接收, 更新界面
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(EmptyEvent event) {
        // Only TimeUpdateEvent instances are handled, and only while the stored show index equals
        // this item's, so fragments for other pages ignore the ticks.
        if (event == null) return;
        if (event instanceof TimeUpdateEvent) {
            if (SharePreferenceUtil.getInt("showIndex") == mClockItem.getShowIndex()) {
                updateTime((TimeUpdateEvent) event);
            }
        }
    }

    public ClockItem getClockItem() {
        return mClockItem;
    }

    private void updateTime(TimeUpdateEvent event) {
        // These unshifted values are kept for the minute and hour checks below when there is no
        // item.
        int tempHour = event.getHourTenDigits() * 10 + event.getHourSingleDigits();
        int tempMinute = event.getMinTenDigits() * 10 + event.getMinSingleDigits();
        // If there is no item, the hands are not rotated here. An item without an offset shows the
        // unshifted time.
        if (mClockItem == null) {
        } else {
            String d = getTimeOffset();
            if (d == null || d.length() == 0) {
                // An empty cached difference counts as zero hours.
                d = "0";
            }
            // setTimeOffset's result is assigned back, and the digits are re-read from the
            // returned event.
            event = event.setTimeOffset(Double.parseDouble(d));
            tempHour = event.getHourTenDigits() * 10 + event.getHourSingleDigits();
            tempMinute = event.getMinTenDigits() * 10 + event.getMinSingleDigits();
            int tempSecond = event.getSecTenDigits() * 10 + event.getSecSingleDigits();
            // 时针每12分钟前进一格
            middleHourIv.setRotation(DEGREE_PER_HOUR * tempHour + tempMinute / 12 * DEGREE_PER_MINUTE);
            // At 47 minutes the minute hand is at 6 × 47 = 282 degrees; seconds use the same 6
            // degrees per unit.
            middleMinuteIv.setRotation(DEGREE_PER_MINUTE * tempMinute);
            middleSecondIv.setRotation(DEGREE_PER_SECOND * tempSecond);

        }

        // The hour is compared only when the minute changed, so the background and weather refresh
        // happen on the first event of a new hour.
        if (tempMinute != previousMinute) {
            previousMinute = tempMinute;
            if (tempHour != previousHour) {
                previousHour = tempHour;
                updateClockBg(tempHour);
                // Weather is refreshed here only for items that carry an address, using its
                // country and city.
                if (mClockItem.getAddress() == null) {
                } else {
                    //更新天气信息
                    getWeatherInfo(mClockItem.getAddress().country, mClockItem.getAddress().city);
                }
            }
        }
    }

    /**
     * 根据小时的变化来更新背景
     */
    private void updateClockBg(int tempHour) {
        // Replaces the dial only when the stored clock mode string is not "true" and simulation
        // background position 0 is selected. Other positions keep the dial loaded by
        // updateClockSkin.
        if (mClockBgIv != null) {
            int selectedSimulationBgPosition = GlobalConfigure.getInstance().getSelectedSimulationBgPosition();
            String string = com.mellario.linkworldclock.util.SharePreferenceUtil.getString(com.mellario.linkworldclock.util.SharePreferenceUtil.IS_DIGITAL_OR_CLOCK_KEY);
            boolean isDigital = string.equals("true");
            if (!isDigital && selectedSimulationBgPosition == 0) {
                // A null drawable for the hour leaves the current dial image in place.
                Drawable drawable = com.mellario.linkworldclock.util.ResourceUtil.getClockBackground(tempHour);
                if (drawable != null) {
                    mClockBgIv.setImageDrawable(drawable);
                }
            }
        }
    }

    /**
     * Returns the cached difference, or computes and caches it from the item's offset. With no
     * item or no offset, the empty cache is returned and nothing is stored.
     */
    private String getTimeOffset() {
        if (!TextUtils.isEmpty(timeOffset)) {
            return timeOffset;
        } else {
            if (mClockItem != null && !TextUtils.isEmpty(mClockItem.getOffset())) {
                Calendar cd = Calendar.getInstance();
                TimeZone timeZone = cd.getTimeZone();
                // The device's offset now is in milliseconds and includes daylight saving, as the
                // device time does. UTC+8 gives 28,800,000 / 3600 / 1000 = 8.0, so a target offset
                // of "-5" yields "-13.0": the hours to add to device time.
                double currentOffset = timeZone.getOffset(cd.getTimeInMillis()) * 1.0 / 3600 / 1000;//获取当前设备的时间信息
                double desOffset = Double.parseDouble(mClockItem.getOffset());
                // String concatenation of the double gives text such as "-13.0", which callers
                // read back with Double.parseDouble.
                timeOffset = (desOffset - currentOffset) + "";
                return timeOffset;
            } else {
                return timeOffset;
            }
        }
    }

    /**
     * Same difference as the cached version, but computed again on each call and never stored. A
     * null or empty input gives an empty string instead of a number.
     */
    private String getTimeOffset(String getOffset) {
        if (getOffset != null && !TextUtils.isEmpty(getOffset)) {
            Calendar cd = Calendar.getInstance();
            TimeZone timeZone = cd.getTimeZone();
            double currentOffset = timeZone.getOffset(cd.getTimeInMillis()) * 1.0 / 3600 / 1000;//获取当前设备的时间信息
            double desOffset = Double.parseDouble(getOffset);
            return (desOffset - currentOffset) + "";
        } else {
            return "";
        }
    }

    /**
     * 切换温度单位,当点击温度信息的时候
     */
    private void changeTemperatureUnit() {
        // Flips the unit, stores it under IS_F_OR_C, then redraws the temperature from the item's
        // stored value.
        mIsFOrC = !mIsFOrC;
        SharePreferenceUtil.putBoolean("IS_F_OR_C", mIsFOrC);
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String tempValue = mClockItem.getTemp();
                    String showTempString;
                    if (mIsFOrC) {
                        showTempString = com.mellario.linkworldclock.util.ResourceUtil.getFTempString(tempValue);
                    } else {
                        showTempString = com.mellario.linkworldclock.util.ResourceUtil.getCTempString(tempValue);
                    }
                    mTemperatureTv.setText(showTempString);
                }
            });
        }
    }

    /**
     * Runs only when there is an item. It seeds the battery display from global config until the
     * receiver reports, sets the offset label and temperature, and draws the hands and date once
     * from the current time. It then sets up either the index 5213 layout, with location, lock
     * button and reminder, or the layout for other items, with the city name and weather from the
     * item.
     */
    private void initData() {
        if (mClockItem != null) {
            mIsFOrC = GlobalConfigure.getInstance().isFOrC();
            // The global battery value is a fraction: 0.25 becomes 25 and the text "25%".
            int power = (int) (GlobalConfigure.getInstance().getBattery() * 100);
            mPowerTv.setText(power + "" + "%");
            mPowerIv.setImageDrawable(ResourceUtil.getPowerIcon(power));
            setupTimeOffset();
            String temp = GlobalConfigure.getInstance().getTemperature();
            updateTemperature(temp);
            TimeUpdateEvent event = TimeUpdateEvent.getCurrentTimeUpdateEvent();
            if (TextUtils.isEmpty(mClockItem.getOffset())) {
                updateTime(event);
                updateTimeStyle();
            } else {
                // The item's offset is non-empty in this branch, so getTimeOffset returns a number
                // to parse.
                event = event.setTimeOffset(Double.parseDouble(getTimeOffset()));
                updateTime(event);
                updateTimeStyle();
            }
            // Index 5213 gets the lock button, reminder icon and location display. Any other item
            // shows its city name and hides the location icon, lock button and reminder.
            if (getClockItem().getIndex() == 5213) {
                if (mClockItem.getAddress() != null) {
                    String cityName = mClockItem.getAddress().city;
                    String countryName = mClockItem.getAddress().country;
                    //更新天气信息
                    getWeatherInfo(countryName, cityName);
                }
                // The lock button shows only while lock-screen display is off in global config.
                mLockButton.setVisibility(!GlobalConfigure.getInstance().isOpenLockScreen() ? View.VISIBLE : View.GONE);
                // The reminder icon appears when the stored reminder count is above zero.
                mReminderIv.setVisibility(SharePreferenceUtil.getInt(ReminderActivity.REMINDER_TIMES_KEY) > 0 ? View.VISIBLE : View.GONE);
                if (mLockButton.getVisibility() == View.VISIBLE) {
                    // Shakes 25 degrees each way in 2-second cycles until tapped or until
                    // onDestroy.
                    startShakeByPropertyAnim(mLockButton, 25, 2000);
                    mLockButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A tap stops the shake and resets the angle to 0 before the dialog
                            // opens.
                            objectAnimator.cancel();
                            mLockButton.setRotation(0);
                            showClockTipeDialog();
                        }
                    });
                }
                mLocationIv.setVisibility(GlobalConfigure.getInstance().hasLocation() ? View.VISIBLE : View.GONE);
                mLocationTv.setVisibility(GlobalConfigure.getInstance().hasLocation() ? View.VISIBLE : View.GONE);
                // The offset label stays hidden for this item.
                mTimeOffsetTv.setVisibility(View.GONE);
                String city = getClockItem().getCityName();
                // Without a city, the current_time string is shown and used as the city. That same
                // string then hides the weather area below.
                if (!TextUtils.isEmpty(city)) {
                    mLocationTv.setText(city);
                } else {
                    mLocationTv.setText(com.mellario.linkworldclock.util.ResourceUtil.getString(R.string.current_time));
                    city = com.mellario.linkworldclock.util.ResourceUtil.getString(R.string.current_time);
                }
                // The fixed country suffix forms the cityAndCountryName key that updateData and
                // updateItemInDB match stored rows on, and the item is saved with it.
                mClockItem.setCityAndCountryName(city + ", 中国");
                mClockItem.save();
                mWeatherContainer.setVisibility(city.equals(com.mellario.linkworldclock.util.ResourceUtil.getString(R.string.current_time)) ? View.GONE : View.VISIBLE);
                updateAlarmInfo();
            } else {
                mLocationTv.setText(mClockItem.getCityName());
                mLocationIv.setVisibility(View.GONE);
                mLockButton.setVisibility(View.GONE);
                mReminderIv.setVisibility(View.GONE);
                // Other items use the weather path keyed by the item's own index and stored fields
                // rather than the preference cache.
                getWeatherInfo();
            }
            mPowerContainer.setVisibility(GlobalConfigure.getInstance().hasPower() ? View.VISIBLE : View.GONE);
            if (GlobalConfigure.getInstance().isShowDateString()) {
                mCurrentDateTv.setVisibility(View.VISIBLE);
            } else {
                mCurrentDateTv.setVisibility(View.GONE);
            }
            // The humidity area follows the setting here, but updateWeatherInfo hides it again
            // when no humidity value exists.
            mHumidityContainer.setVisibility(GlobalConfigure.getInstance().isShowHumitidy() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Asks whether to turn on lock-screen display. Confirming hides the button and stores
     * OPEN_LOCK_SCREEN as true, and declining keeps the button visible. Both answers are logged as
     * a statistics event and followed by a second dialog that is told which choice was made.
     */
    private void showClockTipeDialog() {
        LockTipeDialog lockTipeDialog = new LockTipeDialog(getContext(), R.style.dialog, new LockTipeDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    StatService.onEvent(getContext(), "LockTipeDialogEnableLockScreen", "主界面-开启锁屏显示对话框-开启按钮");
                    mLockButton.setVisibility(View.GONE);
                    SharePreferenceUtil.putBoolean("OPEN_LOCK_SCREEN", true);
                } else {
                    StatService.onEvent(getContext(), "LockTipeDialogNotNow", "主界面-开启锁屏显示对话框-暂不开启按钮");
                    mLockButton.setVisibility(View.VISIBLE);
                }
                LockTipeDialogOk lockTipeDialogOk = new LockTipeDialogOk(getContext(), R.style.dialog, confirm, new LockTipeDialogOk.OnDialogCloseListener() {
                    @Override
                    public void onClick() {

                    }
                });
                lockTipeDialogOk.setCancelable(true);
                lockTipeDialogOk.setCanceledOnTouchOutside(true);
                lockTipeDialogOk.getWindow().setWindowAnimations(R.style.lockTipeDialogAnim);
                lockTipeDialogOk.show();
            }
        });
        lockTipeDialog.getWindow().setWindowAnimations(R.style.lockTipeDialogAnim);
        lockTipeDialog.show();
    }

    /**
     * Lock-button shake, created in startShakeByPropertyAnim and cancelled on tap and in
     * onDestroy.
     */
    private ObjectAnimator objectAnimator;

    /**
     * Builds one rotation cycle from eleven keyframes: 0, then alternating -shakeDegrees and
     * +shakeDegrees at every tenth of the cycle, then back to 0, repeated forever. With 25 and
     * 2000 ms, each swing between 25 degrees on one side and 25 on the other takes 200 ms. A null
     * view starts nothing and leaves objectAnimator unchanged.
     */
    private void startShakeByPropertyAnim(View view, float shakeDegrees, long animDuration) {
        if (view != null) {
            PropertyValuesHolder rotateValuesHolder = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                    Keyframe.ofFloat(0f, 0),
                    Keyframe.ofFloat(.1f, -shakeDegrees),
                    Keyframe.ofFloat(.2f, shakeDegrees),
                    Keyframe.ofFloat(.3f, -shakeDegrees),
                    Keyframe.ofFloat(.4f, shakeDegrees),
                    Keyframe.ofFloat(.5f, -shakeDegrees),
                    Keyframe.ofFloat(.6f, shakeDegrees),
                    Keyframe.ofFloat(.7f, -shakeDegrees),
                    Keyframe.ofFloat(.8f, shakeDegrees),
                    Keyframe.ofFloat(.9f, -shakeDegrees),
                    Keyframe.ofFloat(1f, 0f));
            objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, rotateValuesHolder);
            objectAnimator.setDuration(animDuration);
            objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            objectAnimator.start();
        }
    }

    public void updateAlarmInfo() {

    }

    /**
     * 更新时钟皮肤样式
     */
    public void updateClockSkin() {
        // Loads the dial, the three hands and the centre point for the same selected position, so
        // they come from one matching set. updateClockBg may later replace the dial for position
        // 0.
        int selectedSimulationBgPosition = GlobalConfigure.getInstance().getSelectedSimulationBgPosition();
        BitmapUtil.loadRoundImage(MyApplication.getContext(), GlobalConfigure.getInstance().getSimulationImageRes(selectedSimulationBgPosition), mClockBgIv);//加载圆角图片
        BitmapUtil.loadRoundImage(MyApplication.getContext(), GlobalConfigure.getInstance().getSimulationHourImageRes(selectedSimulationBgPosition), middleHourIv);//加载圆角图片
        BitmapUtil.loadRoundImage(MyApplication.getContext(), GlobalConfigure.getInstance().getSimulationMinImageRes(selectedSimulationBgPosition), middleMinuteIv);//加载圆角图片
        BitmapUtil.loadRoundImage(MyApplication.getContext(), GlobalConfigure.getInstance().getSimulationSecImageRes(selectedSimulationBgPosition), middleSecondIv);//加载圆角图片
        BitmapUtil.loadRoundImage(MyApplication.getContext(), GlobalConfigure.getInstance().getSimulationCenterPointRes(selectedSimulationBgPosition), middleCenterIv);//加载圆角图片

    }

    /**
     * 更新日期显示
     */
    private void updateTimeStyle() {
        // A null or empty offset means local time, so the date is not shifted.
        String d = getTimeOffset(getClockItem().getOffset());
        // The day count for the date line comes from TimeStringUtil.makeTimeOffset applied to the
        // hours; an empty difference means 0 days.
        int dayOffset = TextUtils.isEmpty(d) ? 0 : TimeStringUtil.makeTimeOffset(Double.parseDouble(d));
        String currentDateString = CalendarUtil.getCurrentDate(dayOffset);
        mCurrentDateTv.setText(currentDateString);
    }

    /**
     * 更新温度显示
     *
     * @param temperatureString
     */
    private void updateTemperature(String temperatureString) {
        // Hides the text when there is no temperature. Otherwise its visibility follows the
        // show-temperature setting and its unit follows mIsFOrC.
        if (TextUtils.isEmpty(temperatureString)) {
            mTemperatureTv.setVisibility(View.GONE);
        } else {
            mTemperatureTv.setVisibility(GlobalConfigure.getInstance().isShpwTemperture() ? View.VISIBLE : View.GONE);
            String showTempString;
            showTempString = com.mellario.linkworldclock.util.ResourceUtil.getTemperatureString(temperatureString, mIsFOrC);
            mTemperatureTv.setText(showTempString);
        }
    }

    /**
     * Public refresh from the item's stored temperature, using the global unit setting rather than
     * mIsFOrC. It does nothing before the view exists. In GRADIENTMODE_OVERALL it also calls
     * updateStatus on the animator.
     */
    public void updateTemperature() {
        if (mTemperatureTv != null) {
            String temperatureString = getClockItem().getTemp();
            if (TextUtils.isEmpty(temperatureString)) {
                mTemperatureTv.setVisibility(View.GONE);
            } else {
                mTemperatureTv.setVisibility(GlobalConfigure.getInstance().isShpwTemperture() ? View.VISIBLE : View.GONE);
                String showTempString = com.mellario.linkworldclock.util.ResourceUtil.getTemperatureString(temperatureString, GlobalConfigure.getInstance().isFOrC());
                mTemperatureTv.setText(showTempString);
            }
            if (gradientAnimator != null && GlobalConfigure.getInstance().isColorful()) {
                if (GlobalConfigure.getInstance().getGradientMode() == Constants.GRADIENTMODE_OVERALL) {
                    gradientAnimator.updateStatus();
                }
            }
        }
    }

    /**
     * 获取天气信息
     */
    private void getWeatherInfo() {
        // Does nothing without a network connection. While the item's createTime is present and
        // not out of date, the stored weather is shown again. Otherwise weather is requested for
        // the search city and country tied to the item's index, and the result is written to the
        // item, to every matching row and to the screen.
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            String createTimeString = mClockItem.getCreateTime();
            if (!TextUtils.isEmpty(createTimeString) && !WeatherUtil.isCurrentWeatherInfoOutOfDate(createTimeString)) {
                //如果数据存在并且没有过期,则不进行网络请求
                Log.d(TAG, "getWeatherInfo: 数据并没有过期,使用原始数据即可");
                String weather = mClockItem.getWeather();
                String temp = mClockItem.getTemp();
                String humidity = mClockItem.getHumidity();
                updateWeatherInfo(weather, temp, humidity);
            } else {
                //去进行网络重新获取并保存
                Log.d(TAG, "getWeatherInfo: 数据初始化,或者数据已经过期需要重新获取");
                String cityName = com.mellario.linkworldclock.util.ResourceUtil.getSearchCity(mClockItem.getIndex());
                String countryName = com.mellario.linkworldclock.util.ResourceUtil.getSearchCountry(mClockItem.getIndex());
                OKHttpHelper.getWeatherInformation(cityName, countryName, new OKHttpHelper.WeatherResult() {
                    @Override
                    public void onWeatherResult(String weatherString, String sunRiseTime, String sunSetTime, String createTime, String temperatureString, String humidity) {
                        mClockItem.setCreateTime(createTime);
                        mClockItem.setSunrise(sunRiseTime);
                        mClockItem.setSunset(sunSetTime);
                        mClockItem.setWeather(weatherString);
                        mClockItem.setTemp(temperatureString);
                        mClockItem.setHumidity(humidity);
                        updateItemInDB(weatherString, sunRiseTime, sunSetTime, createTime, temperatureString, humidity);//更新数据
                        updateWeatherInfo(weatherString, temperatureString, humidity);
                    }
                });
            }
        }
    }


    /**
     * Stores the address on the item and builds the label by joining city and district with no
     * separator; city "A" with district "B" gives "AB". If that label is non-empty, it is shown,
     * saved as the item's cityAndCountryName key and used to fetch weather.
     */
    public void setAddress(Address address) {
        if (address != null) {
            getClockItem().setAddress(address);
            String realAddressString = "";
            String city = address.city;
            if (!TextUtils.isEmpty(city)) {
                realAddressString += city;
            }
            String subLocality = address.district;
            if (!TextUtils.isEmpty(subLocality)) {
                realAddressString += subLocality;
            }
            if (!TextUtils.isEmpty(realAddressString)) {
                mLocationTv.setVisibility(View.VISIBLE);
                // For index 5213, the location setting can hide the label again right after it was
                // made visible.
                if (getClockItem().getIndex() == 5213) {
                    mLocationIv.setVisibility(GlobalConfigure.getInstance().hasLocation() ? View.VISIBLE : View.GONE);
                    mLocationTv.setVisibility(GlobalConfigure.getInstance().hasLocation() ? View.VISIBLE : View.GONE);
                }
                mLocationTv.setText(realAddressString);
                getClockItem().setCityAndCountryName(realAddressString + ", 中国");
                getClockItem().save();
                getWeatherInfo(address.country, address.city);
            }

        }
    }

    /**
     * @param countryName 国家名
     * @param cityName    城市名
     */
    private void getWeatherInfo(final String countryName, final String cityName) {//获取天气,温度信息
        // If the stored weather creation time is non-empty and falls on the same calendar day as
        // now, the stored weather, temperature and humidity are shown without a request. Otherwise
        // the network result refreshes those preference keys and the sunrise and sunset keys, the
        // matching rows and the screen.
        String weatherCreationTimeString = SharePreferenceUtil.getString(Constants.WEATHER_CREATION_TIME_KEY);
        Calendar weatherCreationCalendar = DateUtil.stringToCalendar(weatherCreationTimeString);
        if (!TextUtils.isEmpty(weatherCreationTimeString) && DateUtil.isSameDay(weatherCreationCalendar, CalendarUtil.getCurrentCalendar())) {
            String temperatureString = SharePreferenceUtil.getString(Constants.TEMPERATURE_DATA);
            String weatherDataString = SharePreferenceUtil.getString(Constants.WEATHER_DATA);
            String humidity = SharePreferenceUtil.getString(Constants.HUMIDITY);
            updateWeatherInfo(weatherDataString, temperatureString, humidity);
            Log.d(TAG, "通过本地数据进行更新");
        } else {
            OKHttpHelper.getWeatherInformation(cityName, countryName, new OKHttpHelper.WeatherResult() {
                @Override
                public void onWeatherResult(String weatherString, String sunRiseTime, String sunSetTime, String createTime, String temperatureString, String humidity) {
                    SharePreferenceUtil.putString(Constants.WEATHER_DATA, weatherString);
                    SharePreferenceUtil.putString(Constants.SUNRISE_TIME_KEY, sunRiseTime);
                    SharePreferenceUtil.putString(Constants.SUNSET_TIME_KEY, sunSetTime);
                    SharePreferenceUtil.putString(Constants.WEATHER_CREATION_TIME_KEY, createTime);//表示创建这条天气时的时间
                    SharePreferenceUtil.putString(Constants.TEMPERATURE_DATA, temperatureString);
                    SharePreferenceUtil.putString(Constants.HUMIDITY, humidity);
                    updateItemInDB(weatherString, sunRiseTime, sunSetTime, createTime, temperatureString, humidity);//更新数据
                    updateWeatherInfo(weatherString, temperatureString, humidity);
                    Log.d(TAG, "通过网络更新数据");
                }
            });
        }
    }

    /**
     * 根据天气以及温度信息来更新界面
     *
     * @param weatherString
     * @param temperatureString
     */
    private void updateWeatherInfo(String weatherString, String temperatureString, String humidity) {
        // Saves the three values on the item first, then asks DateUtil about day or night at the
        // cached difference. The widget update runs in that callback, posted to the UI thread, and
        // only while an activity is attached.
        mClockItem.setWeather(weatherString);
        mClockItem.setTemp(temperatureString);
        mClockItem.setHumidity(humidity);
        mClockItem.save();
        com.mellario.linkworldclock.util.DateUtil.getDayOrNight(mClockItem, getTimeOffset(), new com.mellario.linkworldclock.util.DateUtil.OnResult() {
            @Override
            public void onResult(boolean curDayOrNight, boolean desDayOrNight) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The weather area is hidden whenever the location label reads the
                            // current_time text, the label set for an item without a city.
                            mWeatherContainer.setVisibility(mLocationTv.getText().toString().equals(com.mellario.linkworldclock.util.ResourceUtil.getString(R.string.current_time)) ? View.GONE : View.VISIBLE);
                            mTemperatureTv.setVisibility(GlobalConfigure.getInstance().isShpwTemperture() ? View.VISIBLE : View.GONE);
                            mHumidityContainer.setVisibility(GlobalConfigure.getInstance().isShowHumitidy() ? View.VISIBLE : View.GONE);
                            Drawable drawable = WeatherUtil.getWeatherIcon(mClockItem.getWeather(), true);
                            // The icon is hidden when there is no drawable for the weather value
                            // or when weather display is off.
                            mWeatherIv.setVisibility(drawable == null || !GlobalConfigure.getInstance().isShowWeather() ? View.GONE : View.VISIBLE);
                            mWeatherIv.setImageDrawable(drawable);
                            String showTempString = com.mellario.linkworldclock.util.ResourceUtil.getTemperatureString(temperatureString, mIsFOrC);
                            mTemperatureTv.setText(showTempString);
                            // Humidity is shown as the value plus "%". An empty value or the text
                            // "null" then hides the whole humidity area, overriding the setting
                            // applied above.
                            mHumidityTv.setText(humidity + "%");
                            mHumidityIv.setImageResource(R.drawable.ic_home_humidity);
                            if (TextUtils.isEmpty(humidity) || humidity.equals("null")) {
                                mHumidityContainer.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Same widget rules as the callback above, but it reads the item's stored values directly on
     * the calling thread and does not save the item. onResume uses it.
     */
    private void updateWeatherInfo() {
        mWeatherContainer.setVisibility(mLocationTv.getText().toString().equals(com.mellario.linkworldclock.util.ResourceUtil.getString(R.string.current_time)) ? View.GONE : View.VISIBLE);
        mTemperatureTv.setVisibility(GlobalConfigure.getInstance().isShpwTemperture() ? View.VISIBLE : View.GONE);
        mHumidityContainer.setVisibility(GlobalConfigure.getInstance().isShowHumitidy() ? View.VISIBLE : View.GONE);
        Drawable drawable = WeatherUtil.getWeatherIcon(mClockItem.getWeather(), true);
        mWeatherIv.setVisibility(drawable == null || !GlobalConfigure.getInstance().isShowWeather() ? View.GONE : View.VISIBLE);
        mWeatherIv.setImageDrawable(drawable);
        String showTempString = com.mellario.linkworldclock.util.ResourceUtil.getTemperatureString(mClockItem.getTemp(), mIsFOrC);
        mTemperatureTv.setText(showTempString);
        mHumidityTv.setText(mClockItem.getHumidity() + "%");
        mHumidityIv.setImageResource(R.drawable.ic_home_humidity);
        if (TextUtils.isEmpty(mClockItem.getHumidity()) || mClockItem.getHumidity().equals("null")) {
            mHumidityContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 更新数据库中的数据
     *
     * @param weatherCode
     * @param sunrise
     * @param sunset
     * @param createTime
     * @param temperature
     */
    private void updateItemInDB(String weatherCode, String sunrise, String sunset, String createTime, String temperature, String humidity) {
        // Copies the six weather fields onto a blank item and updates the stored rows whose
        // cityAndCountryName matches the current item.
        ClockItem tmp = new ClockItem();
        tmp.setCreateTime(createTime);
        tmp.setSunrise(sunrise);
        tmp.setSunset(sunset);
        tmp.setWeather(weatherCode);
        tmp.setTemp(temperature);
        tmp.setHumidity(humidity);
        tmp.updateAll("cityAndCountryName = ?", mClockItem.getCityAndCountryName());
    }


    /**
     * 显示时区差
     */
    private void setupTimeOffset() {
        // Builds the label once, from the cached difference; for example "-13.0" is parsed and
        // passed to makeTimeOffsetString. setText is posted to the UI thread because updateData
        // can reach this method from the offset lookup.
        if (TextUtils.isEmpty(timeOffsetString) && !TextUtils.isEmpty(getTimeOffset())) {
            timeOffsetString = TimeStringUtil.makeTimeOffsetString(Double.parseDouble(getTimeOffset()));
        }
        // Without an activity nothing is shown, but the built string stays cached for the next
        // call.
        if (!TextUtils.isEmpty(timeOffsetString) && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTimeOffsetTv.setText(timeOffsetString);
                }
            });
        }
    }


    private void updateFontSize() {
        // Only when LocationUtil.isZh is true do the location and offset labels get a typeface:
        // the default upright one or the default italic, depending on the setting.
        if (getContext() != null && LocationUtil.isZh(getContext())) {
            Typeface typeface;
            if (GlobalConfigure.getInstance().isUprightTypeface()) {
                typeface = Typeface.DEFAULT;
            } else {
                typeface = Typeface.defaultFromStyle(Typeface.ITALIC);
            }
            mLocationTv.setTypeface(typeface);
            mTimeOffsetTv.setTypeface(typeface);
        }
    }


    /**
     * 颜色处理器
     *
     * @param context
     */
    private void gradientColorTextViewConfiger(Context context) {
        // Sets up the six text views for gradient colouring; the image views are not set up here,
        // though addTargets still adds them to the animator.
        if (context != null) {
            ColorfulUtil.gradientAnimatorTextViewConfiger(mTimeOffsetTv, context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mLocationTv, context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mTemperatureTv, context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mHumidityTv, context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mPowerTv, context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mCurrentDateTv, context);
        }
    }

    /**
     * Adds the thirteen fixed views, plus the reminder icon when the stored reminder count is
     * above zero.
     */
    private void addTargets() {
        if (gradientAnimator != null) {
            gradientAnimator.addTarget(mTimeOffsetTv);
            gradientAnimator.addTarget(mLocationTv);
            gradientAnimator.addTarget(mTemperatureTv);
            gradientAnimator.addTarget(mHumidityTv);
            gradientAnimator.addTarget(mPowerTv);
            gradientAnimator.addTarget(mCurrentDateTv);
            gradientAnimator.addTarget(mLocationIv);
            gradientAnimator.addTarget(mWeatherIv);
            gradientAnimator.addTarget(mHumidityIv);
            gradientAnimator.addTarget(mPowerIv);
            gradientAnimator.addTarget(mLockButton);
            gradientAnimator.addTarget(mCurrentDateIv);
            gradientAnimator.addTarget(skinImage);
            // The same check appears in removeTargets, keeping the two lists of views matched.
            if (SharePreferenceUtil.getInt(ReminderActivity.REMINDER_TIMES_KEY) > 0) {
                gradientAnimator.addTarget(mReminderIv);
            }
        }
    }

    /**
     * Removes the same views that addTargets adds; onStop calls it.
     */
    private void removeTargets() {
        if (gradientAnimator != null) {
            gradientAnimator.removeTarget(mTimeOffsetTv);
            gradientAnimator.removeTarget(mLocationTv);
            gradientAnimator.removeTarget(mTemperatureTv);
            gradientAnimator.removeTarget(mHumidityTv);
            gradientAnimator.removeTarget(mPowerTv);
            gradientAnimator.removeTarget(mCurrentDateTv);
            gradientAnimator.removeTarget(mLocationIv);
            gradientAnimator.removeTarget(mWeatherIv);
            gradientAnimator.removeTarget(mHumidityIv);
            gradientAnimator.removeTarget(mPowerIv);
            gradientAnimator.removeTarget(mLockButton);
            gradientAnimator.removeTarget(mCurrentDateIv);
            gradientAnimator.removeTarget(skinImage);
            if (SharePreferenceUtil.getInt(ReminderActivity.REMINDER_TIMES_KEY) > 0) {
                gradientAnimator.removeTarget(mReminderIv);
            }
        }
    }
}
