/*
 * Builds a panel for choosing the clock colour, with red, green and blue seek bars, a gradient
 * section holding linear, radial and sweep type images, angle buttons and two speed bars, and a
 * preview clock text driven by a GradientAnimator. Every bar change goes through reviseSeekBar,
 * which either stores a colour channel or writes a derived speed to SharePreferenceUtil and the
 * shared GradientConfig. Colour changes reach the screen through a Handler message that calls
 * updateColor with the current fields. Mode and angle taps store a preference, and
 * changePickerTypeState then re-reads GlobalConfigure to refresh the config, section visibility
 * and selection marks. A host registers an OnColorChangeListener to receive colour changes, touch
 * start and stop, background selection and purchase-dialog requests.
 */
package mellario.com.digitalclockdomo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cysano.alipaycommon.base.AliPayCommonConfig;
import com.cysano.common.preferences.Preferences;
import com.cysano.gradientcolorview.GradientConfig;
import com.cysano.gradientcolorview.animator.GradientAnimator;
import com.cysano.gradientcolorview.animator.GradientModeAdaptedAnimator;
import com.cysano.gradientcolorview.view.GradientColorTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.bean.GooglePayManager;
import mellario.com.digitalclockdomo.utils.ColorfulUtil;
import mellario.com.digitalclockdomo.utils.DialogDataUtil;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;
import mellario.com.digitalclockdomo.utils.StatusBarUtils;
import mellario.com.digitalclockdomo.utils.ViewSizeUtil;

/**
 * ColorPickerView的UI及功能层
 */
public class ColorPickerView extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private static final String TAG = ColorPickerView.class.getName();

    /**
     * Root container that setOnItemClick and setBorder act on.
     */
    private RelativeLayout mLinearLayout;
    /**
     * Preview clock text; its colours come only through changeableModeGradientConfig, set by
     * changePickerTypeState, updateColor and the speed bars.
     */
    private GradientColorTextView mHourAndMinuteLv;
    private LedTextView mRedLv;
    private LedTextView mGreenLv;
    private LedTextView mBlueLv;

    /**
     * Current channel values, written by setInitProgress and reviseSeekBar. updateColor reads
     * these fields, not message data, so several queued UPDATE_COLOR messages all apply the latest
     * colour.
     */
    private int red;
    private int green;
    private int blue;

    private SeekBar mRedSeekBar;
    private SeekBar mGreenSeekBar;
    private SeekBar mBlueSeekBar;

    private ImageView mBackgroundBt;
    /**
     * Image exposed through getBrackGound.
     */
    private ImageView mImageView;
    private int oldHeight = 0;
    /**
     * Copy of GlobalConfigure's colourful flag taken in changePickerTypeState; while it is false,
     * updateColor pushes the solid colour into the preview config.
     */
    private boolean isColorful = false;

    /**
     * Message code sent by sendUpdateColorMessage and matched in mHandler.
     */
    private static final int UPDATE_COLOR = 1001;
    /**
     * Top of the colourful speed mapping, speed = maxSpeed - progress, so progress 1100 gives
     * speed 1000.
     */
    private int maxSpeed = 2100;

    private GooglePayManager googlePayManager = GooglePayManager.getInstance();
    /**
     * Numeric parts of the app's first launch date, filled at the end of setup. While any part is
     * 0 the date rule in the background click and in isShow does not apply.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private RelativeLayout colorContainer;
    private LinearLayout colorfulContainer;
    private RelativeLayout gradientSubContainer;
    private SeekBar gradientSpeedBar;
    private LinearLayout colorfulSubContainer;
    private ImageView colorfulTypeLinear;
    private ImageView colorfulTypeCenter;
    private ImageView colorfulTypeScanning;
    private SeekBar colorfulSpeedbar;
    private Context context;

    /**
     * Config shared with the preview animator; each change to it is followed by configUpdated.
     */
    private GradientConfig changeableModeGradientConfig;
    private GradientAnimator changeableModeGradientAnimator;
    private Preferences preferences = Preferences.getSharedPreference();
    private LinearLayout dynamicAngle;
    private TextView dynamic0TypeButton;
    private TextView dynamic45TypeButton;
    private TextView dynamic90TypeButton;
    private TextView dynamic135TypeButton;

    /**
     * Handler bound to the looper of the constructing thread. It calls updateColor with the
     * current fields and returns false, leaving the message marked as not consumed.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_COLOR:
                    updateColor(red,green,blue);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Host callbacks: onColorChange on each RGB bar change, the tracking pair with the current
     * channels, onDialogShow for purchase prompts and onSetBgSelected when the background button
     * is allowed.
     */
    public interface OnColorChangeListener {
        void onColorChange(int red, int green, int blue);

        void onStartTrackingTouch(int red, int green, int blue);

        void onStopTrackingTouch(int red, int green, int blue);

        void onDialogShow(DialogDataUtil.DIALOG_TYPE dialog_type);
        void onSetBgSelected();
    }

    private OnColorChangeListener mOnColorChangeListener;

    /**
     * Both constructors go straight to setup, which inflates the layout and looks up every view
     * field.
     */
    public ColorPickerView(Context context) {
        super(context);
        setup(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        mOnColorChangeListener = onColorChangeListener;
    }

    /**
     * A null listener is ignored, so this cannot clear a listener that was set earlier.
     */
    public void setOnItemClick(View.OnClickListener onClickListener) {
        if (mLinearLayout != null && onClickListener != null) {
            mLinearLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * In portrait the bars are moved as well. Each real change fires onProgressChanged, which runs
     * reviseSeekBar and calls onColorChange. In landscape the bars are left to updateColor, which
     * moves any bar whose progress differs from the stored value.
     */
    public void setInitProgress(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        // setProgress sets each bar to the exact value. The queued updateColor then refreshes the
        // labels and the clock color.
        if (StatusBarUtils.isShuPing()){
            mRedSeekBar.setProgress(red);
            mGreenSeekBar.setProgress(green);
            mBlueSeekBar.setProgress(blue);
        }
        sendUpdateColorMessage();
    }

    /**
     * Every other method uses the view fields looked up here, so this must run first; both
     * constructors call it.
     */
    public void setup(Context context) {
        this.context = context;
        // Inflates into this LinearLayout, so the views of the layout become its children.
        LayoutInflater.from(context).inflate(R.layout.color_picker, this);
        mLinearLayout = (RelativeLayout) findViewById(R.id.color_picker_container);
        colorContainer = (RelativeLayout) findViewById(R.id.color_picker_type_container);
        mImageView = (ImageView) findViewById(R.id.color_picker_img);
        mHourAndMinuteLv = (GradientColorTextView) findViewById(R.id.hour_minute_lv);
        mRedLv = (LedTextView) findViewById(R.id.red_color_lv);
        mGreenLv = (LedTextView) findViewById(R.id.green_color_lv);
        mBlueLv = (LedTextView) findViewById(R.id.blue_color_lv);

        mRedSeekBar = (SeekBar) findViewById(R.id.red_seek_bar);
        // The channel fields are still 0 during construction, so the RGB bars start at 0 until
        // setInitProgress runs. Progress is set before the listener is attached, so no callback
        // fires yet.
        mRedSeekBar.setProgress(red);
        mRedSeekBar.setOnSeekBarChangeListener(this);

        mGreenSeekBar = (SeekBar) findViewById(R.id.green_seek_bar);
        mGreenSeekBar.setProgress(green);
        mGreenSeekBar.setOnSeekBarChangeListener(this);

        mBlueSeekBar = (SeekBar) findViewById(R.id.blue_seek_bar);
        mBlueSeekBar.setProgress(blue);
        mBlueSeekBar.setOnSeekBarChangeListener(this);

        mBackgroundBt = (ImageView) findViewById(R.id.iv_bg_skin);
        // Background selection is allowed, in order, when internal test is on, when the
        // first-launch parts are within the hard-coded limits, on the googlePayManager store path
        // only for a VIP, and otherwise only when AliPayCommonConfig reports a valid product.
        // Every other case asks the host for the ADD_BACKGROUND dialog.
        mBackgroundBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GlobalConfigure.internalTestIsopend()) {
                    if (mOnColorChangeListener != null) {
                        mOnColorChangeListener.onSetBgSelected();
                    }
                } else if (year != 0 && month != 0 && day != 0 && year <= 2018 && month <= 6 && day <= 16) {
                    if (mOnColorChangeListener != null) {
                        mOnColorChangeListener.onSetBgSelected();
                    }
                } else if (googlePayManager.isGooglePlay()) {  //对谷歌PAY是否支付判断
                    if (!googlePayManager.isIsVip()) {
                        if (mOnColorChangeListener != null) {
                            mOnColorChangeListener.onDialogShow(DialogDataUtil.DIALOG_TYPE.ADD_BACKGROUND);
                        }
                    } else {
                        if (mOnColorChangeListener != null) {
                            mOnColorChangeListener.onSetBgSelected();
                        }
                    }
                } else if (!AliPayCommonConfig.sharedCommonConfig.getProductIsValid(context)) {
                    if (mOnColorChangeListener != null) {
                        mOnColorChangeListener.onDialogShow(DialogDataUtil.DIALOG_TYPE.ADD_BACKGROUND);
                    }
                } else {
                    if (mOnColorChangeListener != null) {
                        mOnColorChangeListener.onSetBgSelected();
                    }
                }
            }
        });

        // The font name depends on the upright setting. createFromAsset throws if the matching
        // fonts/<name>.ttf asset is missing.
        String typeface;
        if (GlobalConfigure.getInstance().isUprightTypeface()) {
            typeface = "Digital-7Mono";
        } else {
            typeface = "Digital-7Mono-Italic";
        }
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + typeface + ".ttf");
        mHourAndMinuteLv.setTypeface(font);

        changeableModeGradientConfig = ColorfulUtil.getChangeableModeGradientConfig();
        // The animator is built on the shared config, and updateStatus runs before any target is
        // added.
        changeableModeGradientAnimator = new GradientModeAdaptedAnimator(changeableModeGradientConfig);
        changeableModeGradientAnimator.updateStatus();
        // Adding the preview as a target is posted to its message queue, so it runs only after
        // this setup call has returned.
        mHourAndMinuteLv.post(new Runnable() {
            @Override
            public void run() {
                changeableModeGradientAnimator.addTarget(mHourAndMinuteLv);
            }
        });
        colorfulContainer = (LinearLayout) findViewById(R.id.colorful_picker_type_container);
        gradientSubContainer = (RelativeLayout) findViewById(R.id.color_picker_gradient_container);
        gradientSpeedBar = (SeekBar) findViewById(R.id.color_picker_gradient_speed_bar);
        // Speed and progress mirror each other around 10100, so speed 8000 shows as progress 2100.
        // The progress is set before the listener, so the stored speed is not rewritten here.
        gradientSpeedBar.setProgress(10100 - GlobalConfigure.getInstance().getGradientSpeed());
        gradientSpeedBar.setOnSeekBarChangeListener(this);

        colorfulSubContainer = (LinearLayout) findViewById(R.id.color_picker_colorful_container);
        colorfulTypeLinear = (ImageView) findViewById(R.id.color_picker_static_linear);
        colorfulTypeCenter = (ImageView) findViewById(R.id.color_picker_static_center);
        colorfulTypeScanning = (ImageView) findViewById(R.id.color_picker_static_scanning);
        dynamicAngle = (LinearLayout) findViewById(R.id.color_picker_dynamic_angle);
        dynamic0TypeButton = (TextView) findViewById(R.id.color_picker_dynamic_0);
        dynamic45TypeButton = (TextView) findViewById(R.id.color_picker_dynamic_45);
        dynamic90TypeButton = (TextView) findViewById(R.id.color_picker_dynamic_90);
        dynamic135TypeButton = (TextView) findViewById(R.id.color_picker_dynamic_135);
        colorfulSpeedbar = (SeekBar) findViewById(R.id.color_picker_colorful_speed_bar);

        // The colourful bar is restored only in colourful mode outside overall mode. Speed 0
        // (animation off) maps to progress 0, and any other speed maps to 2100 - speed, so 600
        // gives 1500.
        if(GlobalConfigure.getInstance().isColorful()&&Constants.GRADIENTMODE_OVERALL!=GlobalConfigure.getInstance().getGradientMode()) {
            colorfulSpeedbar.setProgress(GlobalConfigure.getInstance().getGradientSpeed() == 0? 0 : 2100 - GlobalConfigure.getInstance().getGradientSpeed() );
        }

        colorfulSpeedbar.setOnSeekBarChangeListener(this);

        // All three type images show the same rainbow array. Their drawables must be
        // GradientDrawable instances or the casts throw.
        int[] colors = context.getResources().getIntArray(R.array.rainbow_colorful);
        GradientDrawable linearGradientDrawable = (GradientDrawable) colorfulTypeLinear.getDrawable();
        linearGradientDrawable.setColors(colors);
        GradientDrawable radialGradientDrawable = (GradientDrawable) colorfulTypeCenter.getDrawable();
        radialGradientDrawable.setColors(colors);
        GradientDrawable sweepGradientDrawable = (GradientDrawable) colorfulTypeScanning.getDrawable();
        sweepGradientDrawable.setColors(colors);

        colorfulTypeLinear.setOnClickListener(this);
        colorfulTypeCenter.setOnClickListener(this);
        colorfulTypeScanning.setOnClickListener(this);
        dynamic0TypeButton.setOnClickListener(this);
        dynamic45TypeButton.setOnClickListener(this);
        dynamic90TypeButton.setOnClickListener(this);
        dynamic135TypeButton.setOnClickListener(this);

        // Applies the stored mode and angle before the panel is first shown.
        changePickerTypeState();


        // Splits the first launch date into numeric year, month and day with default-locale
        // formatters.
        SimpleDateFormat simpYear = new SimpleDateFormat("yyyy");
        SimpleDateFormat simpMonth = new SimpleDateFormat("MM");
        SimpleDateFormat simpDay = new SimpleDateFormat("dd");

        Date date = preferences.getAppFirstLaunchDate();
        year = Integer.parseInt(simpYear.format(date));
        month = Integer.parseInt(simpMonth.format(date));
        day = Integer.parseInt(simpDay.format(date));
    }

    /**
     * Re-syncs the speed bar of the current mode from GlobalConfigure, then refreshes the mode
     * state. The listeners are attached by now, so a progress change here runs reviseSeekBar and
     * writes the mapped speed back to preferences.
     */
    public void setupUI() {

        int speed = GlobalConfigure.getInstance().getGradientSpeed();
        if (GlobalConfigure.getInstance().isColorful()) {

            if (Constants.GRADIENTMODE_OVERALL == GlobalConfigure.getInstance().getGradientMode()) {
                gradientSpeedBar.setProgress(10100 - speed);
            } else {
                colorfulSpeedbar.setProgress(speed == 0 ? 0 : maxSpeed - speed);

            }
        }
        changePickerTypeState();
    }

    /**
     * A tap on an already selected type image or angle button does nothing. Otherwise the chosen
     * mode or angle is stored, and changePickerTypeState re-reads it to refresh the preview and
     * the selection marks.
     */
    @Override
    public void onClick(View view) {
        if (!view.isSelected()) {
            switch (view.getId()) {
                case R.id.color_picker_static_linear:
                    SharePreferenceUtil.putInt(Constants.CURRENT_GRADIENTMODE, Constants.GRADIENTMODE_LINEAR);
                    break;
                case R.id.color_picker_static_center:
                    SharePreferenceUtil.putInt(Constants.CURRENT_GRADIENTMODE, Constants.GRADIENTMODE_RADIAL);
                    break;
                case R.id.color_picker_static_scanning:
                    SharePreferenceUtil.putInt(Constants.CURRENT_GRADIENTMODE, Constants.GRADIENTMODE_SWEEP);
                    break;

                //渐变角度
                case R.id.color_picker_dynamic_0:
                    SharePreferenceUtil.putInt(Constants.GRADIENT_ANGLE, Constants.ANGLE_0);
                    break;
                case R.id.color_picker_dynamic_90:
                    SharePreferenceUtil.putInt(Constants.GRADIENT_ANGLE, Constants.ANGLE_90);
                    break;
                case R.id.color_picker_dynamic_45:
                    SharePreferenceUtil.putInt(Constants.GRADIENT_ANGLE, Constants.ANGLE_45);
                    break;
                case R.id.color_picker_dynamic_135:
                    SharePreferenceUtil.putInt(Constants.GRADIENT_ANGLE, Constants.ANGLE_135);
                    break;
            }

            changePickerTypeState();
        }
    }

    /**
     * Rebuilds the preview config from ColorfulUtil. It then shows either the solid RGB section or
     * the colourful section, and inside the latter the overall speed section for overall mode or
     * the type section for any other mode.
     */
    private void changePickerTypeState() {
        isColorful = GlobalConfigure.getInstance().isColorful();
        changeableModeGradientConfig.setGradientMode(ColorfulUtil.getChangeableGradientMode());
        changeableModeGradientConfig.setColors(ColorfulUtil.getChangeableGradientColors());
        changeableModeGradientConfig.setAngle(ColorfulUtil.getChangeableGradientAngle());
        changeableModeGradientConfig.setSpeed(ColorfulUtil.getChangeableGradientSpeed());
        changeableModeGradientConfig.setEnableAnimation(ColorfulUtil.getChangeableGradientIsEnableanimation());
        changeableModeGradientConfig.configUpdated();
        mHourAndMinuteLv.setShadowRadius(0.0F);
        colorContainer.setVisibility(isColorful ? GONE : VISIBLE);
        colorfulContainer.setVisibility(isColorful ? VISIBLE : GONE);
        gradientSubContainer.setVisibility(Constants.GRADIENTMODE_OVERALL == GlobalConfigure.getInstance().getGradientMode() ? VISIBLE : GONE);
        colorfulSubContainer.setVisibility(Constants.GRADIENTMODE_OVERALL != GlobalConfigure.getInstance().getGradientMode() ? VISIBLE : GONE);

        // Exactly one type image is marked for the three known modes, and the angle row is shown
        // only for linear. A mode outside these three leaves both the marks and the row unchanged.
        if (Constants.GRADIENTMODE_LINEAR == GlobalConfigure.getInstance().getGradientMode()) {
            colorfulTypeLinear.setSelected(true);
            colorfulTypeCenter.setSelected(false);
            colorfulTypeScanning.setSelected(false);
            viewTranslationAnimation(Constants.GRADIENTMODE_LINEAR == GlobalConfigure.getInstance().getGradientMode());
        } else if (Constants.GRADIENTMODE_RADIAL == GlobalConfigure.getInstance().getGradientMode()) {
            colorfulTypeLinear.setSelected(false);
            colorfulTypeCenter.setSelected(true);
            colorfulTypeScanning.setSelected(false);
            viewTranslationAnimation(Constants.GRADIENTMODE_LINEAR == GlobalConfigure.getInstance().getGradientMode());
        } else if (Constants.GRADIENTMODE_SWEEP == GlobalConfigure.getInstance().getGradientMode()) {
            colorfulTypeLinear.setSelected(false);
            colorfulTypeCenter.setSelected(false);
            colorfulTypeScanning.setSelected(true);
            viewTranslationAnimation(Constants.GRADIENTMODE_LINEAR == GlobalConfigure.getInstance().getGradientMode());
        }

        // The angle buttons are exclusive in the same way. An angle matching none of the four
        // leaves them as they were.
        if (Constants.ANGLE_0 == GlobalConfigure.getInstance().getGradientAngle()) {
            dynamic0TypeButton.setSelected(true);
            dynamic90TypeButton.setSelected(false);
            dynamic45TypeButton.setSelected(false);
            dynamic135TypeButton.setSelected(false);
        } else if (Constants.ANGLE_90 == GlobalConfigure.getInstance().getGradientAngle()) {
            dynamic0TypeButton.setSelected(false);
            dynamic90TypeButton.setSelected(true);
            dynamic45TypeButton.setSelected(false);
            dynamic135TypeButton.setSelected(false);
        } else if (Constants.ANGLE_45 == GlobalConfigure.getInstance().getGradientAngle()) {
            dynamic0TypeButton.setSelected(false);
            dynamic90TypeButton.setSelected(false);
            dynamic45TypeButton.setSelected(true);
            dynamic135TypeButton.setSelected(false);
        } else if (Constants.ANGLE_135 == GlobalConfigure.getInstance().getGradientAngle()) {
            dynamic0TypeButton.setSelected(false);
            dynamic90TypeButton.setSelected(false);
            dynamic45TypeButton.setSelected(false);
            dynamic135TypeButton.setSelected(true);
        }
    }

    /**
     * 显示或隐藏渐变角度选项：竖屏时做高度动画，横屏时做透明度动画
     */
    private void viewTranslationAnimation(final boolean isShow) {
        // The portrait path animates the row's layout height over 300 ms. It returns early when
        // the row already has the target visibility, so repeated refreshes do not restart it.
        // Nothing happens when the row has no layout params.
        if (StatusBarUtils.isShuPing()) {

            final ViewGroup.LayoutParams layoutParams = dynamicAngle.getLayoutParams();
            if (layoutParams != null) {
                if (!isShow && dynamicAngle.getVisibility() == GONE || isShow && dynamicAngle.getVisibility() == VISIBLE) {
                    return;
                }

                // The row is made visible before measuring so ViewSizeUtil can read its height. 10
                // is added, so a measured 40 animates between 0 and 50.
                dynamicAngle.setVisibility(VISIBLE);
                int changeHeight = ViewSizeUtil.getViewHeight(dynamicAngle)+10;

                ValueAnimator animator = ValueAnimator.ofInt(isShow ? 0:changeHeight, isShow ? changeHeight:0);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer h = (Integer) animation.getAnimatedValue();
                        // Each frame writes the height through setLayoutParams and requests a
                        // layout of this panel so the surrounding views follow.
                        layoutParams.height = h;
                        dynamicAngle.setLayoutParams(layoutParams);
                        requestLayout();
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // When showing, visibility is set again at start. It is already VISIBLE
                        // from before measuring.
                        if (isShow) {
                            dynamicAngle.setVisibility(VISIBLE);
                        }
                        super.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The row is hidden only at the end, so it stays drawn while it collapses.
                        if (!isShow) {
                            dynamicAngle.setVisibility(GONE);
                        }
                    }
                });
                animator.setDuration(300);
                animator.start();
            }
        } else {
            // The landscape path keeps the row visible and only fades its alpha, so a faded row
            // still takes up space.
            dynamicAngle.setVisibility(VISIBLE);
            if (isShow) {
                dynamicAngle.animate().alpha(1.0f);
            } else {
                dynamicAngle.animate().alpha(0.0f);
            }
        }
    }

    public void setBorder(int res) {
        mLinearLayout.setBackgroundResource(res);
    }

    public ImageView getBrackGound() {
        return mImageView;
    }

    /**
     * Paints the three labels in the chosen colour, prefixed with R:, G: and B: in portrait, and
     * moves any bar whose progress differs. In solid mode it also sets the colour on the preview
     * config as a one-element array.
     */
    public void updateColor(int r, int g, int b) {
        int color = Color.rgb(r, g, b);
        String redString = StatusBarUtils.isShuPing() ? "R: " + r : r + "";
        String greenString = StatusBarUtils.isShuPing() ? "G: " + g : g + "";
        String blueString = StatusBarUtils.isShuPing() ? "B: " + b : b + "";
        mRedLv.setTextColor(color);
        mGreenLv.setTextColor(color);
        mBlueLv.setTextColor(color);
        mRedLv.setText(redString);
        mGreenLv.setText(greenString);
        mBlueLv.setText(blueString);

        // A bar is moved only when its progress differs, because a new setProgress value runs
        // reviseSeekBar again and queues another update.
        if (r != mRedSeekBar.getProgress()) {
            mRedSeekBar.setProgress(r);
        }
        if (g != mGreenSeekBar.getProgress()) {
            mGreenSeekBar.setProgress(g);
        }
        if (b != mBlueSeekBar.getProgress()) {
            mBlueSeekBar.setProgress(b);
        }
        if (!isColorful) {
            changeableModeGradientConfig.setColors(new int[]{color});
            changeableModeGradientConfig.configUpdated();
        }
    }

    /**
     * Queued rather than called directly, so updateColor runs on the handler's looper after the
     * current callback has finished.
     */
    private void sendUpdateColorMessage() {
        Message msg = new Message();
        msg.what = UPDATE_COLOR;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        reviseSeekBar(seekBar, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // For RGB bars the host is told a touch started only when isShow is false. The speed bars
        // always report.
        if (seekBar.getId() == R.id.red_seek_bar || seekBar.getId() == R.id.green_seek_bar || seekBar.getId() == R.id.blue_seek_bar) {
            if (!isShow()) {
                if (mOnColorChangeListener != null) {
                    mOnColorChangeListener.onStartTrackingTouch(red, green, blue);
                }
            }
        } else {
            if (mOnColorChangeListener != null) {
                mOnColorChangeListener.onStartTrackingTouch(red, green, blue);
            }
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing an RGB bar while isShow is true requests the CUSTOM_COLOR dialog instead of
        // reporting onStopTrackingTouch.
        if (seekBar.getId() == R.id.red_seek_bar || seekBar.getId() == R.id.green_seek_bar || seekBar.getId() == R.id.blue_seek_bar) {
            if (isShow()) {
                diaLogShow();
            } else {
                if (mOnColorChangeListener != null) {
                    mOnColorChangeListener.onStopTrackingTouch(red, green, blue);
                }
            }
        } else {
            if (mOnColorChangeListener != null) {
                mOnColorChangeListener.onStopTrackingTouch(red, green, blue);
            }
        }

    }

    /**
     * Detaches the preview clock from the animator, then stops the gradient.
     */
    public void removeTargets() {
        if (changeableModeGradientAnimator != null) {
            changeableModeGradientAnimator.removeTarget(mHourAndMinuteLv);
            changeableModeGradientAnimator.stopGradient();
        }
    }

    /**
     * Routes each bar change by id. RGB bars store the channel, queue updateColor and notify
     * onColorChange, while the two speed bars write a derived speed to preferences and to the
     * preview config.
     */
    private void reviseSeekBar(SeekBar seekBar, int progress) {
        switch (seekBar.getId()) {
            case R.id.red_seek_bar:
                red = progress;
                sendUpdateColorMessage();
                if (mOnColorChangeListener != null) {
                    mOnColorChangeListener.onColorChange(red, green, blue);
                }
                break;
            case R.id.green_seek_bar:
                green = progress;
                sendUpdateColorMessage();
                if (mOnColorChangeListener != null) {
                    mOnColorChangeListener.onColorChange(red, green, blue);
                }
                break;
            case R.id.blue_seek_bar:
                blue = progress;
                sendUpdateColorMessage();
                if (mOnColorChangeListener != null) {
                    mOnColorChangeListener.onColorChange(red, green, blue);
                }
                break;
            case R.id.color_picker_gradient_speed_bar:
                // 进度越大速度值越小，最小进度为100
                if (progress <= 100) {
                    // With the floor at 100 the stored speed is at most 10000: progress 50 is
                    // treated as 100 and stores 10000, and progress 5100 stores 5000.
                    progress = 100;
                }
                SharePreferenceUtil.putInt(Constants.GRADIENT_SPEED, 10100 - progress);
                changeableModeGradientConfig.setSpeed(10100 - progress);
                changeableModeGradientConfig.configUpdated();
                break;
            case R.id.color_picker_colorful_speed_bar:
                // 进度不超过70时关闭动画
                if (progress <= 70) {
                    SharePreferenceUtil.putBoolean(Constants.ENABLEANIMATION, false);
                    SharePreferenceUtil.putInt(Constants.GRADIENT_SPEED, 0);
                    changeableModeGradientConfig.setSpeed(0);
                    changeableModeGradientConfig.setEnableAnimation(false);
                    changeableModeGradientConfig.configUpdated();
                } else {
                    SharePreferenceUtil.putBoolean(Constants.ENABLEANIMATION, true);
                    SharePreferenceUtil.putInt(Constants.GRADIENT_SPEED, maxSpeed - progress);
                    changeableModeGradientConfig.setSpeed(maxSpeed - progress);
                    changeableModeGradientConfig.setEnableAnimation(true);
                    changeableModeGradientConfig.configUpdated();
                }
                break;
        }
    }

    /**
     * 是否需要提示购买（自定义颜色为付费功能）
     */
    private boolean isShow() {
        // Checked in the same order as the background button: internal test first, then the
        // first-launch limits, then the store-specific purchase state.
        if (GlobalConfigure.internalTestIsopend()) {
            return false;
        }
        if (year != 0 && month != 0 && day != 0 && year <= 2018 && month <= 6 && day <= 16) {
            return false;
        }
        // On the googlePayManager store path a non-VIP falls through to true, and the
        // AliPayCommonConfig product is not consulted.
        if (googlePayManager.isGooglePlay()) {
            if (googlePayManager.isIsVip()) {
                return false;
            }
        } else if (AliPayCommonConfig.sharedCommonConfig.getProductIsValid(context)) {
            return false;
        }
        return true;
    }

    private void diaLogShow() {
        // The dialog request is skipped while DialogDataUtil.isShow is set, and also when no host
        // listener is registered.
        if (!DialogDataUtil.isShow) {
            if (mOnColorChangeListener != null) {
                mOnColorChangeListener.onDialogShow(DialogDataUtil.DIALOG_TYPE.CUSTOM_COLOR);
            }
        }
    }
}
