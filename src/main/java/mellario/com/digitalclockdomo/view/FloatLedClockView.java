/*
 * Shows a floating-window clock that draws either an LED-style digital time (hours and minutes,
 * with smaller seconds) or an analog dial with rotating hand images, and lets the user drag,
 * pinch-resize or tap the window. Each TimeUpdateEvent from EventBus reaches updateTimeLed on the
 * main thread, which rotates the hands, blinks the seconds separator and re-checks the stored
 * clock style. NotificationCenter observers, attachment and that per-tick check all call
 * setTimeStyle, which toggles the two containers, reapplies colours and images through
 * updateColorSkin and resizes the window. Window params come from setParams and must be set before
 * any touch, since dragging and pinching write mWmParams without a null check.
 * onDetachedFromWindow drops the EventBus and NotificationCenter registrations and the gradient
 * animator targets.
 */
package mellario.com.digitalclockdomo.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cysano.common.NotificationCenter;
import com.cysano.common.utils.ViewUtil;
import com.cysano.gradientcolorview.animator.GradientAnimator;
import com.cysano.gradientcolorview.view.GradientColorTextView;
import com.mellario.linkworldclock.util.ResourceUtil;
import com.mellario.linkworldclock.util.SharePreferenceUtil;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.MyApplication;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.activity.MainActivity;
import mellario.com.digitalclockdomo.googleioclock.event.EmptyEvent;
import mellario.com.digitalclockdomo.googleioclock.event.TimeUpdateEvent;
import mellario.com.digitalclockdomo.utils.BitmapUtil;
import mellario.com.digitalclockdomo.utils.ColorfulUtil;
import mellario.com.digitalclockdomo.utils.ViewSizeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 悬浮窗 LED / 模拟时钟视图
 */
public class FloatLedClockView extends FrameLayout {

    private static final String TAG = FloatLedClockView.class.getSimpleName();
    /**
     * Holds the hour value, after any 12-hour conversion, that last refreshed the AM/PM label;
     * updateTimeLed compares it to decide whether the label needs new text.
     */
    private int mPreviousHourSingleDigits = 0;
    private ShadowView shadowView;

    private final WindowManager mWindowManager;
    /**
     * Layout params of the floating window, supplied by setParams; setTimeStyle skips resizing
     * while this is null, but the drag and pinch handlers use it directly.
     */
    private WindowManager.LayoutParams mWmParams = null;

    /**
     * led 数字时钟文字
     */
    private GradientColorTextView mHourAndMinuteTv;
    /**
     * Ghost "88:88:88" text drawn behind the live time at low alpha, visible only when the shadow
     * option is on.
     */
    private GradientColorTextView mHourAndMinuteBgTv;
    /**
     * AM/PM label; hidden in 24-hour mode by initData.
     */
    private GradientColorTextView mTimeUnit;

    /**
     * ConstraintLayout 字体大小变化监听
     */
    private ConstraintLayout mObserverView;

    /**
     * 最外层跟布局
     */
    private ViewGroup mRootView;
    /**
     * Background image used in digital mode, loaded in updateColorSkin.
     */
    private ImageView brackGrounfImg;
    /**
     * 指针时钟容器
     */
    private ConstraintLayout mMiddleClockContainer;
    /**
     * 中心数字时钟容器
     */
    private ConstraintLayout mMiddleNumberContainer;
    /**
     * Dial face image; updateClockBg swaps it per hour when the first dial position is selected.
     */
    private ImageView mClockBgIv;


    private ImageView middleHourIv;
    private ImageView middleMinuteIv;
    private ImageView middleSecondIv;
    private ImageView middleCenterIv;

    private Context mContext;


    private ScaleGestureDetector mScaleDetector; //捏合缩放

    /**
     * Time at which the last pinch ended; single-finger events within 500 ms of it are ignored so
     * that lifting the fingers neither drags nor clicks.
     */
    private long lastMultiTouchTime;

    /**
     * Last tick received, reused by updateColorSkin to redraw the text; updateTimeStyle falls back
     * to the current time while it is null.
     */
    private TimeUpdateEvent mCurrentEvent;

    /**
     * Delegates to the two-argument constructor, which does all inflation and registration.
     */
    public FloatLedClockView(Context context) {
        this(context, null);
        mContext = context;
    }

    public FloatLedClockView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //获取WindowManager
        mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        // Inflating with this as root attaches the layout to this view, so the returned parentView
        // is this view and the lookups below find children of the inflated layout.
        View parentView = LayoutInflater.from(context).inflate(R.layout.float_led_clock_layout, this);

        frameLayout = parentView.findViewById(R.id.fl);

        mHourAndMinuteTv = parentView.findViewById(R.id.hour_and_minute_time_led_tv);
        mHourAndMinuteBgTv = parentView.findViewById(R.id.hour_and_minute_bg_led);
        mTimeUnit = parentView.findViewById(R.id.am_pm_led_tv);

        mObserverView = parentView.findViewById(R.id.cl_font_size_observer);
        // The global layout listener recalculates LED font sizes whenever this container's width
        // changes.
        mObserverView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        mRootView = parentView.findViewById(R.id.cl_root_view);
        //float窗整体透明度(实时生效)
        mRootView.setAlpha(.95f);

        shadowView=parentView.findViewById(R.id.sv_show_view);

        brackGrounfImg=findViewById(R.id.cl_root_view_img);

        mMiddleClockContainer = parentView.findViewById(R.id.clock_time);
        mMiddleNumberContainer = parentView.findViewById(R.id.middle_led_clock_container);

        mClockBgIv = parentView.findViewById(R.id.middle_clock_bg);
        middleHourIv = parentView.findViewById(R.id.middle_hour_iv);
        middleMinuteIv = parentView.findViewById(R.id.middle_minute_iv);
        middleSecondIv = parentView.findViewById(R.id.middle_second_iv);
        middleCenterIv = parentView.findViewById(R.id.middle_center_iv);

        //捏合缩放检测器
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        // EventBus rejects a second registration of the same subscriber, so the check keeps
        // construction from failing if the view is already registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);


        // The notification names here must match the ones passed to removeObserver in
        // onDetachedFromWindow, or the observers keep a reference to this view.
        NotificationCenter.defaultCenter().addObserver("NOTIFICATION_LED_CLOCK_SELECTED", onLedClockSelectedObserve);
        NotificationCenter.defaultCenter().addObserver("NOTIFICATION_SIMULATION_SELECTED", onSimulatioinSelectedObserve);
        NotificationCenter.defaultCenter().addObserver("NOTIFICATION_SETTINGS_CHANGED", onSettingChangedObserve);

        // Renders the current time, AM/PM label and skin right away so the window is not blank
        // before the first tick arrives.
        initData();

        gradientColorTextViewConfiger(getContext());
    }


    /**
     * 时间更新事件监听器
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(EmptyEvent event) {
        // Only TimeUpdateEvent subclasses of EmptyEvent are acted on; ThreadMode.MAIN allows the
        // view changes made in updateTimeLed.
        if (event != null) {
            if (event instanceof TimeUpdateEvent) {
                updateTimeLed((TimeUpdateEvent) event);
            }
        }
    }

    private Observer onLedClockSelectedObserve = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // The stored string "true" selects the digital LED style; any other value selects the
            // analog dial.
            String timeStyle = SharePreferenceUtil.getString(SharePreferenceUtil.IS_DIGITAL_OR_CLOCK_KEY);
            mIsDigital = timeStyle.equals("true");
            setTimeStyle(mIsDigital);
        }
    };

    private Observer onSimulatioinSelectedObserve = new Observer() {
        @Override
        public void update(Observable o, Object arg) {

            // Unlike the other two observers, this one reads the style from GlobalConfigure rather
            // than from shared preferences.
            mIsDigital = GlobalConfigure.getInstance().isDigitalTheme();

            setTimeStyle(mIsDigital);
        }
    };

    /**
     * 增加设置切换监听
     */
    private Observer onSettingChangedObserve = new Observer() {

        @Override
        public void update(Observable o, Object arg) {
            String timeStyle = SharePreferenceUtil.getString(SharePreferenceUtil.IS_DIGITAL_OR_CLOCK_KEY);
            mIsDigital = timeStyle.equals("true");
            setTimeStyle(mIsDigital);
        }
    };

    /**
     * Shorter screen side from setParams; used as the upper limit on window width while pinching.
     */
    private int mScreenMinLength;

    /**
     * Must be called before the view receives touches, because dragging and pinch scaling write to
     * the stored params.
     */
    public void setParams(WindowManager.LayoutParams wmParams, int screenMinLength) {
        this.mWmParams = wmParams;
        mScreenMinLength=screenMinLength;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Uses the larger of the last observed width and the container's current width, since
        // either can still be 0 before the first layout pass.
        updateFontSize(currentWidth < mObserverView.getWidth() ? mObserverView.getWidth() : currentWidth);

        mIsDigital = GlobalConfigure.getInstance().isDigitalTheme();

        setTimeStyle(mIsDigital);
    }

    private void initData() {
        // INVISIBLE rather than GONE keeps the label's space in the layout, so the time text does
        // not shift when switching between 12-hour and 24-hour mode.
        mTimeUnit.setVisibility(GlobalConfigure.getInstance().is24HourStyle()? INVISIBLE : VISIBLE);
        TimeUpdateEvent timeUpdateEvent = TimeUpdateEvent.getCurrentTimeUpdateEvent();
        updateTimeLed(timeUpdateEvent);
        updateTimeUnit(TimeUpdateEvent.getCurrentTimeUpdateEvent());
        updateColorSkin();

        // The shared animator is fetched before the posted addTargets runs. The post defers
        // registration until the text view has been laid out.
        gradientAnimator = ColorfulUtil.getGradientAnimator();
        mHourAndMinuteTv.post(new Runnable() {
            @Override
            public void run() {
                addTargets();
            }
        });
        //启动动画
        gradientAnimator.updateStatus();
    }

    private void gradientColorTextViewConfiger(Context context) {
        if (context != null) {
            ColorfulUtil.gradientAnimatorTextViewConfiger(mHourAndMinuteTv, context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mHourAndMinuteBgTv, context);
            ColorfulUtil.gradientAnimatorTextViewConfiger(mTimeUnit, context);
        }
    }

    private void addTargets() {
        if (gradientAnimator != null) {
            gradientAnimator.addTarget(mHourAndMinuteTv);
            gradientAnimator.addTarget(mHourAndMinuteBgTv);
            gradientAnimator.addTarget(mTimeUnit);
        }
    }

    private void removeTargets() {
        if (gradientAnimator != null) {
            gradientAnimator.removeTarget(mHourAndMinuteTv);
            gradientAnimator.removeTarget(mHourAndMinuteBgTv);
            gradientAnimator.removeTarget(mTimeUnit);
        }
    }

    /**
     * 实现Float 窗 LED 与指针 动态切换
     */
    private boolean mIsDigital;

    public void changeTimeStyle(){
        String timeStyle = SharePreferenceUtil.getString(SharePreferenceUtil.IS_DIGITAL_OR_CLOCK_KEY);
        mIsDigital = timeStyle.equals("true");
        setTimeStyle(mIsDigital);
    }

    /**
     * 根据布局宽度来调整字体大小
     *
     * @param viewWidth 布局宽度
     */
    private void updateFontSize(int viewWidth) {
        // The width, minus an 8 dp margin, becomes a base size in sp. For example, at a scale of 1
        // a 338 px container gives 330 sp, LED text of 100 sp and an AM/PM size of 330 / 20 = 16.5
        // sp.
        float textSize = ViewSizeUtil.px2sp(getContext(), viewWidth - ViewSizeUtil.dp2px(getContext(), 8));
        float ledTextSize = (textSize / 3.3f);
        mHourAndMinuteTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, ledTextSize);
        mHourAndMinuteBgTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, ledTextSize);

        float timeUnitSize = textSize / 20;
        mTimeUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, timeUnitSize);

    }

    public void updateColorSkin() {
        // 获取数字时钟和模拟时钟状态
        boolean isDigital = GlobalConfigure.getInstance().isDigitalTheme();
        // 获取统一时间颜色
        int selectedSkinColor = GlobalConfigure.getInstance().getSkinColor();

        if (!isDigital) {
            // 模拟时钟设置模拟时钟表盘颜色
            int selectedSimulationBgPosition = GlobalConfigure.getInstance().getSelectedSimulationBgPosition();
            selectedSkinColor = GlobalConfigure.getInstance().getSimulationSkinColor(selectedSimulationBgPosition);
        }


        if (mHourAndMinuteBgTv != null) {
            //led阴影
            int radius = GlobalConfigure.getInstance().hasHalo() ? 25 : 0;
            mHourAndMinuteTv.setShadowLayer(radius, 0f, 0f, selectedSkinColor);
            //led 背景
            if (GlobalConfigure.getInstance().hasShadow()) {
                String bgLedStr = "88:88:88";
                SpannableString spannableString = new SpannableString(bgLedStr);
                // The last three characters (":88") are drawn at half size to match the live text,
                // whose final ":ss" or " ss" is also half size, so the ghost digits line up behind
                // it.
                spannableString.setSpan(new RelativeSizeSpan(.5f), spannableString.length() - 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mHourAndMinuteBgTv.setText(spannableString);
                mHourAndMinuteBgTv.setVisibility(VISIBLE);

                // Uses alpha 0.2 when colourful mode is on with a gradient mode other than
                // GRADIENTMODE_OVERALL, and alpha 0.1 otherwise.
                if (GlobalConfigure.getInstance().isColorful() && GlobalConfigure.getInstance().getGradientMode() != Constants.GRADIENTMODE_OVERALL) {
                    mHourAndMinuteBgTv.setAlpha(0.2f);
                } else {
                    mHourAndMinuteBgTv.setAlpha(0.1f);
                }

            } else {
                mHourAndMinuteBgTv.setVisibility(GONE);
            }
            // 动态设置mip切换
            if (!isDigital) {
                int selectedSimulationBgPosition = GlobalConfigure.getInstance().getSelectedSimulationBgPosition();
                BitmapUtil.loadRoundImage(getContext(), GlobalConfigure.getInstance().getSimulationImageRes(selectedSimulationBgPosition), mClockBgIv);
                BitmapUtil.loadRoundImage(getContext(), GlobalConfigure.getInstance().getSimulationHourImageRes(selectedSimulationBgPosition), middleHourIv);
                BitmapUtil.loadRoundImage(getContext(), GlobalConfigure.getInstance().getSimulationMinImageRes(selectedSimulationBgPosition), middleMinuteIv);
                BitmapUtil.loadRoundImage(getContext(), GlobalConfigure.getInstance().getSimulationSecImageRes(selectedSimulationBgPosition), middleSecondIv);
                BitmapUtil.loadRoundImage(getContext(), GlobalConfigure.getInstance().getSimulationCenterPointRes(selectedSimulationBgPosition), middleCenterIv);
            }else {
                BitmapUtil.loadBrackGroundImage(brackGrounfImg);
            }



            // Redraws the time as plain "HH:mm". The seconds span returns on the next tick from
            // updateTimeLed.
            updateTimeStyle(mCurrentEvent);
        }
    }

    /**
     * Rebuilds only the hours and minutes text from an event, or from the current time when none
     * has arrived. In 12-hour mode, 23 becomes 11 and 0 becomes 12.
     */
    private void updateTimeStyle(TimeUpdateEvent timeUpdateEvent) {
        if (timeUpdateEvent == null) {
            timeUpdateEvent = TimeUpdateEvent.getCurrentTimeUpdateEvent();
        }
        // 获取每个view内容, 拼接
        int hour = timeUpdateEvent.getHourTenDigits() * 10 + timeUpdateEvent.getHourSingleDigits();
        int min = timeUpdateEvent.getMinTenDigits() * 10 + timeUpdateEvent.getMinSingleDigits();
        int second = timeUpdateEvent.getSecTenDigits() * 10 + timeUpdateEvent.getSecSingleDigits();
        String totalTime = "";
        if (GlobalConfigure.getInstance().is24HourStyle()) {
            totalTime = String.format(Locale.getDefault(), "%02d", hour) + ":" + String.format(Locale.getDefault(), "%02d", min);
        } else {
            if (hour > 12) {
                hour = hour - 12;
            } else if (hour == 0) {
                hour = 12;
            }
            totalTime = String.format(Locale.getDefault(), "%02d", hour) + ":" + String.format(Locale.getDefault(), "%02d", min);
        }
        if (!TextUtils.isEmpty(totalTime)) {
            mHourAndMinuteTv.setText(totalTime);
        }

    }

    /**
     * Flips on every tick to alternate the separator before the seconds between ":" and a space.
     */
    private boolean isBlankOrDot = false;

    /**
     * Despite its name, this stores the full minute value of the previous tick.
     */
    private int mPreviousMinSingleDigits = 0;

    /**
     * Handles each tick by positioning the analog hands, refreshing the dial, re-checking the
     * style and writing the LED text with a blinking seconds separator.
     */
    private void updateTimeLed(TimeUpdateEvent timeUpdateEvent) {

        float middleHourDegrees = 0.0f;
        float middleMinuteDegrees = 0.0f;
        float middleSecondDegrees = 0.0f;

        // 获取每个view内容, 拼接
        int hour = timeUpdateEvent.getHourTenDigits() * 10 + timeUpdateEvent.getHourSingleDigits();
        int min = timeUpdateEvent.getMinTenDigits() * 10 + timeUpdateEvent.getMinSingleDigits();
        int second = timeUpdateEvent.getSecTenDigits() * 10 + timeUpdateEvent.getSecSingleDigits();

        // 计算时分秒旋转角度
        middleHourDegrees = hour * 30 + min * 0.5f;
        middleMinuteDegrees = min * 6;
        middleSecondDegrees = second * 6;

        // 设置指针旋转
        middleHourIv.setRotation(middleHourDegrees);
        middleMinuteIv.setRotation(middleMinuteDegrees);
        middleSecondIv.setRotation(middleSecondDegrees);


        // 每小时更换一次背景
        if (hour != previousHour) {
            updateClockBg(hour);
        }
        previousHour = hour;
        if (min != previousMinute) {
        }
        previousMinute = min;

        // Re-reading the preference on every tick applies a style change even without a
        // notification. setTimeStyle runs only when the style differs, which avoids a window
        // relayout every tick.
        boolean isDigital = SharePreferenceUtil.getString(SharePreferenceUtil.IS_DIGITAL_OR_CLOCK_KEY).equals("true");
        if (isDigital != mIsDigital) {
            mIsDigital = isDigital;
            setTimeStyle(mIsDigital);
        }

        // 记录数据
        mCurrentEvent = timeUpdateEvent;

        isBlankOrDot = !isBlankOrDot;

        String totalTime = "";
        if (GlobalConfigure.getInstance().is24HourStyle()) {//24小时进制
            totalTime = String.format(Locale.getDefault(), "%02d", hour) + ":" + String.format(Locale.getDefault(), "%02d", min);
        } else {
            // 12-hour display subtracts 12 from the afternoon hours: 13 becomes 01, 12 stays 12
            // and 0 shows as 12.
            if (hour > 12) {
                hour = hour - 12;
            } else if (hour == 0) {
                hour = 12;
            }
            totalTime = String.format(Locale.getDefault(), "%02d", hour) + ":" + String.format(Locale.getDefault(), "%02d", min);
        }

        // The AM/PM label is refreshed only when the minute has changed and the (possibly 12-hour)
        // hour differs from the stored one; for example, going from 11:59 to 12:00 refreshes it.
        if (mPreviousMinSingleDigits != min) {
            mPreviousMinSingleDigits = min;
            if (mPreviousHourSingleDigits != hour) {
                updateTimeUnit(timeUpdateEvent);
                mPreviousHourSingleDigits = hour;
            }
        }
        if (!TextUtils.isEmpty(totalTime)) {
            SpannableString spannableString;
            if (isBlankOrDot|| "googlePlay".equalsIgnoreCase("huawei")) {
                spannableString = new SpannableString(totalTime + ":" + String.format(Locale.getDefault(),"%02d", second));
            } else {
                spannableString = new SpannableString(totalTime + " " + String.format(Locale.getDefault(),"%02d", second));
            }
            // The span covers the last three characters, the separator and two-digit seconds; in
            // "09:05:07" that is ":07", drawn at half size.
            spannableString.setSpan(new RelativeSizeSpan(.5f), spannableString.length() - 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHourAndMinuteTv.setText(spannableString);
        }

    }

    /**
     * Last hour and minute seen by updateTimeLed; both start at 0.
     */
    private int previousHour;
    private int previousMinute;

    /**
     * 设置时钟风格 LED OR 模拟表盘
     */
    public void setTimeStyle(boolean isDigital) {

        // Digital mode shows the number container and its shadow and hides the dial; analog mode
        // does the opposite.
        if (mMiddleNumberContainer != null) {
            mMiddleNumberContainer.setVisibility(isDigital ? VISIBLE : GONE);
            //阴影
            shadowView.setVisibility(isDigital?VISIBLE:GONE);
        }

        if (mMiddleClockContainer != null) {
            mMiddleClockContainer.setVisibility(isDigital ? GONE : VISIBLE);
        }

        updateColorSkin();

        if (mWmParams != null && mWindowManager != null) {
            // A digital window is one third as tall as it is wide (600 px wide gives 200 px), and
            // an analog window is square. updateViewLayout applies the change at once.
            mWmParams.height = isDigital?mWmParams.width / 3:mWmParams.width;//根据宽度调节高度
            mWindowManager.updateViewLayout(this, mWmParams);//立即生效
        }

    }

    /**
     * Sets an hour-specific dial only in analog mode with dial position 0; a null drawable from
     * ResourceUtil leaves the current image.
     */
    private void updateClockBg(int hour) {
        if (mClockBgIv != null) {

            int position = GlobalConfigure.getInstance().getSelectedSimulationBgPosition();
            boolean isDigital = GlobalConfigure.getInstance().isDigitalTheme();
            if (!isDigital && position == 0) {
                Drawable clockBackground = ResourceUtil.getClockBackground(hour);
                if (clockBackground != null) {
                    mClockBgIv.setImageDrawable(clockBackground);
                }
            }
        }
    }

    /**
     * An empty unit string leaves the previous label text unchanged.
     */
    private void updateTimeUnit(TimeUpdateEvent timeUpdateEvent) {

        String timeUnit = timeUpdateEvent.getCurrentTimeUnit();
        if (!TextUtils.isEmpty(timeUnit)) {
            mTimeUnit.setText(timeUnit);
        }

    }

    //是否点击
    private boolean isclick;
    private long pressStartTime;

    /**
     * 按下时的触点坐标
     */
    private float mTouchStartX;
    private float mTouchStartY;
    private float mTouchStartRawX;
    private float mTouchStartRawY;
    /**
     * A tap counts as a click only when it is shorter than MAX_CLICK_DURATION ms and moves less
     * than MAX_CLICK_DISTANCE, as measured by ViewUtil.distanceInDp between the raw down and up
     * points.
     */
    private static final int MAX_CLICK_DISTANCE = 15;
    private static final int MAX_CLICK_DURATION = 1000;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isClick = false;
        //获取相对屏幕的坐标，即以屏幕左上角为原点
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        int action = event.getAction();
        int pointerCount = event.getPointerCount();
        if (pointerCount == 1) {
            long tempTime = System.currentTimeMillis();
            // Single-finger events within 500 ms of a pinch end are dropped.
            if (tempTime - lastMultiTouchTime > 500) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN://按下时
                        pressStartTime = System.currentTimeMillis();
                        mTouchStartX = event.getX();
                        mTouchStartY = event.getY();
                        mTouchStartRawX = event.getRawX();
                        mTouchStartRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float mMoveStartX = event.getX();
                        float mMoveStartY = event.getY();
                        // 如果移动量大于3才移动
                        if (Math.abs(mTouchStartX - mMoveStartX) > 3
                                || Math.abs(mTouchStartY - mMoveStartY) > 3) {
                            mWmParams.x = (int) (x - mTouchStartX);
                            mWmParams.y = (int) (y - mTouchStartY);
                            mWindowManager.updateViewLayout(this, mWmParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP://松开时
                        long pressTime = System.currentTimeMillis() - pressStartTime;
                        float distance = ViewUtil.distanceInDp(mTouchStartRawX, mTouchStartRawY, event.getRawX(), event.getRawY());
                        // isClick is set only on ACTION_UP, so only a completed tap opens
                        // MainActivity.
                        isClick = (pressTime < MAX_CLICK_DURATION && distance < MAX_CLICK_DISTANCE);
                        break;
                }
            }
        } else {
            // Events with two or more pointers go only to the scale detector and are never treated
            // as drags or clicks.
            mScaleDetector.onTouchEvent(event);
        }
        if (isClick) {
            Intent startup = new Intent(MyApplication.getContext(), MainActivity.class);
            startup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(startup);
        }
        // Returning true consumes every event, so this view keeps receiving the MOVE and UP events
        // of a gesture.
        return true;
    }

    private float preScale = 1.0f;
    private float curScale=1.0f;


    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is relative to the previous scale event, so each step scales the current
            // size and repeated small factors compound. Factors above 2 or below 0.5 are discarded
            // as jumps.
            curScale = detector.getScaleFactor();
            if (curScale > 2f || curScale < 0.5) {
                preScale = curScale;
                return true;
            }

            if (curScale != 1.0f) {

                final int beginWidth = mWmParams.width;
                final int beginHeight = mWmParams.height;

                // For example, width 600 with factor 1.1 gives 660, and a digital height of 220.
                // Steps that would leave the width below 120 dp or above the shorter screen side
                // are ignored.
                int targetWidth = (int) (beginWidth * 1.0f * curScale);
                //修正高度
                int targetHeight=mIsDigital?targetWidth/3:targetWidth;
                if (targetWidth < ViewSizeUtil.dp2px(getContext(),120)||targetWidth>mScreenMinLength) {
                    return true;
                }

                // Shifts the origin by half the size change so the window grows or shrinks around
                // its centre: 600 to 660 wide moves x by -30, and 200 to 220 tall moves y by -10.
                int x = mWmParams.x += (mWmParams.width - targetWidth) / 2;
                int y = mWmParams.y += (mWmParams.height - targetHeight) / 2;
                // The window and the inner frame are resized to the same size so the content fills
                // the new window.
                updateWindowSize(targetWidth, targetHeight);
                updateContentViewSize(targetWidth, targetHeight);

            }

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            preScale = curScale;
            // Records when the pinch ended so the 500 ms guard in onTouchEvent can suppress the
            // trailing single-finger events.
            lastMultiTouchTime = System.currentTimeMillis();
        }
    }

    /**
     * 更新内容布局大小
     */
    private void updateContentViewSize(int width, int height) {
        //帧布局大小
        updateViewLayoutParams(width, height);
    }

    private void updateViewLayoutParams(int width, int height) {
        if (frameLayout != null) {
            // The cast requires the frame's parent to be a FrameLayout; width and height are set
            // in pixels.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width;
            frameLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * 更新窗口大小
     */
    private void updateWindowSize(int width, int height) {
        updateWindowWidthAndHeight(width, height);
    }

    /**
     * Synchronized on this view; writes the new size into the shared window params and applies it.
     */
    private synchronized void updateWindowWidthAndHeight(int width, int height) {
        if (mWindowManager != null) {
            mWmParams.width = width;
            mWmParams.height = height;
            mWindowManager.updateViewLayout(this, mWmParams);
        }
    }

    /**
     * 字体大小监听
     */
    private int currentWidth = 0;
    /**
     * Records the frame size on every layout pass, but recomputes fonts only when the container
     * width changes, because global layout callbacks fire often.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int width = mObserverView.getWidth();
            FloatWindowHeight = frameLayout.getHeight();
            FloatWindowWidth = frameLayout.getWidth();

            if (currentWidth != width) {
                updateFontSize(width);

            }
            currentWidth = width;
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters from EventBus, the animator and all three notifications before detaching, so
        // no further ticks or style changes reach this view.
        EventBus.getDefault().unregister(this);
        removeTargets();
        NotificationCenter.defaultCenter().removeObserver("NOTIFICATION_SIMULATION_SELECTED", onSimulatioinSelectedObserve);
        NotificationCenter.defaultCenter().removeObserver("NOTIFICATION_LED_CLOCK_SELECTED", onLedClockSelectedObserve);
        NotificationCenter.defaultCenter().removeObserver("NOTIFICATION_SETTINGS_CHANGED", onSettingChangedObserve);
        super.onDetachedFromWindow();
    }

    private GradientAnimator gradientAnimator;
    FrameLayout frameLayout;
    int FloatWindowWidth = 0;
    int FloatWindowHeight = 0;


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // When the view becomes GONE, its text views are removed from the shared gradient animator
        // and the gradient is stopped.
        if (visibility == GONE) {
            removeTargets();
            gradientAnimator.stopGradient();
        }
    }
}
