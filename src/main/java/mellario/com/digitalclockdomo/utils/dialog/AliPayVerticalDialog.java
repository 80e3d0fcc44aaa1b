/*
 * Shows a vertical subscription dialog on top of a SkinActivity. The top area is either a
 * gradient-animated time text (for the COLOR_FONT type) or a skin image. Below it are three plan
 * options (month, quarter, year) and buy and use buttons. The constructor stores the caller's
 * settings and inflates the layout. onCreate then calls initView, which binds the views, styles
 * the plan preselected by timeStr and fills the prices according to isGooglePlay(), before
 * onCreate wires the click handlers. The chosen plan lives in timeStr (mirrored into the static
 * DialogDataUtil.timeStr), SUBSCRIPTION_TIME and SUBSCRIPTION_REVENUE, and the buy button hands
 * all three to OnBuyListener. Closing or cancelling logs a cancellation event whose label depends
 * on dialogType.
 */
package mellario.com.digitalclockdomo.utils.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.cysano.alipaycommon.base.AliPayCommonConfig;
import com.cysano.gradientcolorview.GradientConfig;
import com.cysano.gradientcolorview.animator.GradientAnimator;
import com.cysano.gradientcolorview.animator.GradientModeAdaptedAnimator;
import com.cysano.gradientcolorview.view.GradientColorTextView;
import com.mellario.linkworldclock.activity.InstructionsActivity;

import mellario.com.digitalclockdomo.EventTrackingConfigure;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.activity.SkinActivity;
import mellario.com.digitalclockdomo.bean.GooglePayManager;
import mellario.com.digitalclockdomo.utils.DialogDataUtil;

/**
 * Dialog that lets the user pick a plan and forwards buy and use clicks to an OnBuyListener. Every
 * view field stays null until initView runs from onCreate.
 */
public class AliPayVerticalDialog extends Dialog {
    private static final String TAG = AliPayVerticalDialog.class.getSimpleName();
    /**
     * Source of resources, font assets, the interstitial ad and the context for event logging.
     */
    private SkinActivity activity;
    private ImageView closeImage;
    private GradientColorTextView verTopTimeText;
    private ImageView verTopSkinImage;
    private RelativeLayout verUseLayout, verBuyLayout, verTopLayout;
    private View verCenterView;
    private ImageView verTopBackImage, googlePayImage;
    private TextView verBuyText, verExplanTextOne, verExplanTextTwo, verExplanTextThree, verQuarterlyExplainText, verQuarterlyPriceText;
    private TextView verBottomYearTopText, verBottomYearCenterText, verBottomMontyTopText, verBottomMontyCenterText,
            verBottomQuarterlyTopText, verBottomQuarterlyCenterText;

    private RelativeLayout verBottomMontyLayout, verBottomYearLayout, verBottomQuarterlyLayout;
    private FrameLayout verBottomMontySelectLayout, verBottomYearSelectLayout, verBottomQuarterlySelectLayout;

    /**
     * May be null; the buy and use handlers check it first, and when it is null a click does
     * nothing at all, including no tracking.
     */
    private OnBuyListener onBuyListener;
    /**
     * gradientMode, textAngle, textSpeed, textColors and textAnimation are read only when
     * dialogType is COLOR_FONT, to configure the animator for verTopTimeText.
     */
    private GradientAnimator.GradientMode gradientMode;
    private int textAngle;
    private int textSpeed;
    private int[] textColors;
    /**
     * Created only in the COLOR_FONT branch of onCreate; it stays null for the other dialog types.
     */
    private GradientAnimator changeableModeGradientAnimator;
    private boolean textAnimation;
    private DialogDataUtil.DIALOG_TYPE dialogType;

    private LinearLayout aliPayLayout, googlePayLayout;
    /**
     * Key of the selected plan, expected to be "oneMonth", "threeMonth" or "oneYear". It must not
     * be null, since equals is called on it. The three drawables below are fetched only when it
     * matches one of these keys, and the option handlers restyle those drawables.
     */
    private String timeStr;
    /**
     * Backgrounds of the three option layouts, cast to GradientDrawable. The layout backgrounds
     * must therefore be GradientDrawable shapes. They are restyled in place on each selection.
     */
    private GradientDrawable montyDrawable, yearDrawable, quarterlyDrawable;
    /**
     * strokeColor and selectBackColor mark the selected option; unselected options get a "#dddddd"
     * stroke and a "#ffffff" fill.
     */
    private int selectBackColor, strokeColor;
    /**
     * SUBSCRIPTION_TIME and SUBSCRIPTION_REVENUE start at the monthly values and are changed only
     * by the option click handlers. Both go to the tracking call and to onBuyClick.
     */
    private String SUBSCRIPTION_TIME = "one_month";//订阅时间长短
    private float SUBSCRIPTION_REVENUE = AliPayCommonConfig.sharedCommonConfig.ONEMONTH_PRICE.floatValue();//订阅价格

    private GooglePayManager googlePayManager = GooglePayManager.getInstance();

    public AliPayVerticalDialog(SkinActivity activity, int themeResId, OnBuyListener onBuyListener,
                                GradientAnimator.GradientMode gradientMode, boolean textAnimation, int textAngle, int textSpeed,
                                int[] textColors, String timeStr, DialogDataUtil.DIALOG_TYPE dialogType) {
        // The layout is set here, before onCreate, so the findViewById calls in initView can
        // resolve views from it.
        super(activity, themeResId);
        setContentView(R.layout.alipay_vertical_dialog);
        this.activity = activity;
        this.onBuyListener = onBuyListener;
        this.gradientMode = gradientMode;
        this.textAnimation = textAnimation;
        this.textAngle = textAngle;
        this.textSpeed = textSpeed;
        this.textColors = textColors;
        this.timeStr = timeStr;
        this.dialogType = dialogType;

        selectBackColor = Color.parseColor("#fbf4e0");  //这种颜色代表选中
        strokeColor = Color.parseColor("#c1aa72");   //这种颜色代表选中
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first: it assigns every view field and drawable that the visibility
        // check and the handlers below dereference.
        initView();
        //广告未加载或非Google Play时隐藏使用按钮
        if (!activity.getInterstitialAd().isReady() || !googlePayManager.isGooglePlay()) {
            verUseLayout.setVisibility(View.GONE);
            verCenterView.setVisibility(View.GONE);
        }
        // COLOR_FONT shows the animated time text and hides the skin image; any other type hides
        // the time text and leaves the skin image visible.
        if (dialogType == DialogDataUtil.DIALOG_TYPE.COLOR_FONT) {
            // Gradient capped at 30 frames per second, with 7 colors visible at once, mirrored at
            // the edges, using the caller's angle, colors, mode, speed and animation switch.
            GradientConfig changeableModeGradientConfig = new GradientConfig();
            changeableModeGradientConfig
                    .setAngle(textAngle)
                    .setColors(textColors)
                    .setEnableAnimation(textAnimation)
                    .setGradientMode(gradientMode)
                    .setMaxFPS(30)
                    .setSimultaneousColors(7)
                    .setSpeed(textSpeed)
                    .setTileMode(Shader.TileMode.MIRROR);

            changeableModeGradientAnimator = new GradientModeAdaptedAnimator(changeableModeGradientConfig);
            // The animator starts before it has a target; the text view is attached later through
            // post.
            changeableModeGradientAnimator.startGradient();

            // Adding the target is queued with post, so it runs after onCreate returns and the
            // text view is attached.
            verTopTimeText.post(new Runnable() {
                @Override
                public void run() {
                    changeableModeGradientAnimator.addTarget(verTopTimeText);
                }
            });

            //Typeface数字样式
            String fontName = GlobalConfigure.getInstance().isUprightTypeface() ? "Digital-7Mono" : "Digital-7Mono-Italic";

            // Loads e.g. "fonts/Digital-7Mono.ttf" when isUprightTypeface() is true, else the
            // italic file. createFromAsset throws a RuntimeException if the asset is absent.
            Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/" + fontName + ".ttf");
            verTopTimeText.setTypeface(font);
            verTopSkinImage.setVisibility(View.GONE);

        } else {
            verTopTimeText.setVisibility(View.GONE);
        }
        //使用按钮点击事件
        verUseLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (onBuyListener != null) {
                    // Logs the "use_one" event before handing control to the listener, which
                    // receives this dialog so it can dismiss it.
                    AppEventsLogger logger = AppEventsLogger.newLogger(activity);
                    logger.logEvent("use_one");
                    onBuyListener.onUseClick(AliPayVerticalDialog.this);

                }
            }
        });

        //底部View点击事件
        verBottomMontyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the option that is already selected is a no-op, so there is no
                // restyling and the buy label is not reset.
                if (!timeStr.equals("oneMonth")) {

                    verBuyText.setText(activity.getResources().getString(R.string.buy));
                    SUBSCRIPTION_TIME = "one_month";
                    SUBSCRIPTION_REVENUE = AliPayCommonConfig.sharedCommonConfig.ONEMONTH_PRICE.floatValue();

                    // The selected option gets the highlight stroke and fill and a visible
                    // overlay; the other two get grey strokes, white fills and hidden overlays.
                    montyDrawable.setStroke(2, strokeColor);
                    montyDrawable.setColor(selectBackColor);
                    verBottomMontySelectLayout.setVisibility(View.VISIBLE);
                    quarterlyDrawable.setStroke(2, Color.parseColor("#dddddd"));
                    quarterlyDrawable.setColor(Color.parseColor("#ffffff"));
                    verBottomQuarterlySelectLayout.setVisibility(View.GONE);
                    yearDrawable.setStroke(2, Color.parseColor("#dddddd"));
                    yearDrawable.setColor(Color.parseColor("#ffffff"));
                    verBottomYearSelectLayout.setVisibility(View.GONE);

                    // Both copies are updated so code reading the static DialogDataUtil.timeStr
                    // sees the same choice as this dialog.
                    timeStr = "oneMonth";
                    DialogDataUtil.timeStr = "oneMonth";
                }
            }
        });
        verBottomQuarterlyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!timeStr.equals("threeMonth")) {

                    // Only the quarterly option switches the buy label to R.string.start, and only
                    // when isGooglePlay() is true; the other options always restore R.string.buy.
                    if (googlePayManager.isGooglePlay()) {
                        verBuyText.setText(activity.getResources().getString(R.string.start));
                    } else {
                        verBuyText.setText(activity.getResources().getString(R.string.buy));
                    }
                    // Example: with "oneMonth" selected, tapping quarterly sets timeStr to
                    // "threeMonth", SUBSCRIPTION_TIME to "one_quarterly" and revenue to
                    // THREEMONTH_PRICE as a float. A following buy click then passes exactly these
                    // three values.
                    SUBSCRIPTION_TIME = "one_quarterly";
                    SUBSCRIPTION_REVENUE = AliPayCommonConfig.sharedCommonConfig.THREEMONTH_PRICE.floatValue();

                    montyDrawable.setStroke(2, Color.parseColor("#dddddd"));
                    montyDrawable.setColor(Color.parseColor("#ffffff"));
                    verBottomMontySelectLayout.setVisibility(View.GONE);
                    quarterlyDrawable.setStroke(2, strokeColor);
                    quarterlyDrawable.setColor(selectBackColor);
                    verBottomQuarterlySelectLayout.setVisibility(View.VISIBLE);
                    yearDrawable.setStroke(2, Color.parseColor("#dddddd"));
                    yearDrawable.setColor(Color.parseColor("#ffffff"));
                    verBottomYearSelectLayout.setVisibility(View.GONE);

                    timeStr = "threeMonth";
                    DialogDataUtil.timeStr = "threeMonth";
                }
            }
        });
        verBottomYearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!timeStr.equals("oneYear")) {
                    verBuyText.setText(activity.getResources().getString(R.string.buy));

                    SUBSCRIPTION_TIME = "one_month";//订阅时长
                    // Revenue becomes the yearly price from the shared config, converted from its
                    // Number type with floatValue().
                    SUBSCRIPTION_REVENUE = AliPayCommonConfig.sharedCommonConfig.ONEYEAR_PRICE.floatValue();//订阅价格

                    montyDrawable.setStroke(2, Color.parseColor("#dddddd"));
                    montyDrawable.setColor(Color.parseColor("#ffffff"));
                    verBottomMontySelectLayout.setVisibility(View.GONE);
                    quarterlyDrawable.setStroke(2, Color.parseColor("#dddddd"));
                    quarterlyDrawable.setColor(Color.parseColor("#ffffff"));
                    verBottomQuarterlySelectLayout.setVisibility(View.GONE);
                    yearDrawable.setStroke(2, strokeColor);
                    yearDrawable.setColor(selectBackColor);
                    verBottomYearSelectLayout.setVisibility(View.VISIBLE);
                    timeStr = "oneYear";
                    DialogDataUtil.timeStr = "oneYear";
                }
            }
        });
        //关闭按钮点击事件
        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clears the shared isShow flag and logs the cancellation before dismissing.
                // dismiss() does not pass through the cancel() override below, so this path logs
                // only once.
                DialogDataUtil.isShow = false;
                if (dialogType == DialogDataUtil.DIALOG_TYPE.COLOR_FONT) {
                    // Labels: COLOR_FONT maps to "colorful_font", ADD_BACKGROUND to
                    // "change_background_image", and every other type to "custom_color". cancel()
                    // uses the same mapping.
                    EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(activity, "colorful_font");
                } else if (dialogType == DialogDataUtil.DIALOG_TYPE.ADD_BACKGROUND) {
                    EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(activity, "change_background_image");

                } else {
                    EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(activity, "custom_color");
                }
                dismiss();
            }
        });
        //购买按钮点击事件
        verBuyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Logs the intent to subscribe with the current revenue, the currency string from
                // GlobalConfigure and the period label. It then leaves the payment itself to the
                // listener.
                if (onBuyListener != null) {
                    if (dialogType == DialogDataUtil.DIALOG_TYPE.COLOR_FONT) {
                        EventTrackingConfigure.SubscriptionEvent.trackGoSubscription(getContext(), "colorful_font",
                                SUBSCRIPTION_REVENUE,
                                GlobalConfigure.SubscriptionSelect.getCurrencyString(), SUBSCRIPTION_TIME);
                    } else if (dialogType == DialogDataUtil.DIALOG_TYPE.ADD_BACKGROUND) {
                        EventTrackingConfigure.SubscriptionEvent.trackGoSubscription(getContext(), "change_background_image", SUBSCRIPTION_REVENUE,
                                GlobalConfigure.SubscriptionSelect.getCurrencyString(), SUBSCRIPTION_TIME);
                    } else {
                        EventTrackingConfigure.SubscriptionEvent.trackGoSubscription(getContext(), "custom_color", SUBSCRIPTION_REVENUE,
                                GlobalConfigure.SubscriptionSelect.getCurrencyString(), SUBSCRIPTION_TIME);
                    }
                    onBuyListener.onBuyClick(AliPayVerticalDialog.this, timeStr, SUBSCRIPTION_TIME, SUBSCRIPTION_REVENUE);//购买后订阅时间,价格
                }
            }
        });
    }

    /**
     * Binds the views, equalizes overlay heights after layout, styles the preselected plan and
     * fills the explanation and price texts for the active payment channel. The lint suppression
     * covers the free_trial format call.
     */
    @SuppressLint("StringFormatMatches")
    private void initView() {

        closeImage = (ImageView) findViewById(R.id.verCloseImage);

        verTopTimeText = (GradientColorTextView) findViewById(R.id.verTopTimeText);
        verTopSkinImage = (ImageView) findViewById(R.id.verTopSkinImage);

        verTopLayout = (RelativeLayout) findViewById(R.id.verTopLayout);
        verTopBackImage = (ImageView) findViewById(R.id.verTopBackImage);

        //底部选项
        verBottomMontyLayout = (RelativeLayout) findViewById(R.id.verBottomMontyLayout);
        verBottomMontySelectLayout = (FrameLayout) findViewById(R.id.verBottomMontySelectLayout);
        verBottomQuarterlyLayout = (RelativeLayout) findViewById(R.id.verBottomQuarterlyLayout);
        verBottomQuarterlySelectLayout = (FrameLayout) findViewById(R.id.verBottomQuarterlySelectLayout);
        verBottomYearLayout = (RelativeLayout) findViewById(R.id.verBottomYearLayout);
        verBottomYearSelectLayout = (FrameLayout) findViewById(R.id.verBottomYearSelectLayout);

        // getHeight() returns 0 before layout, so the background image is sized to the top
        // layout's height only once post runs after the first layout pass.
        verTopLayout.post(new Runnable() {
            @Override
            public void run() {
                // The cast assumes the image's parent is a RelativeLayout; another parent type
                // would fail here with a ClassCastException.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) verTopBackImage.getLayoutParams();
                layoutParams.height = verTopLayout.getHeight();
                verTopBackImage.setLayoutParams(layoutParams);
            }
        });
        verBottomYearLayout.post(new Runnable() {
            @Override
            public void run() {
                // One LayoutParams instance, taken from the year overlay and given the year
                // option's height, is set on all three overlays. The three overlays share that
                // object, so a change to it affects all of them.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) verBottomYearSelectLayout.getLayoutParams();
                layoutParams.height = verBottomYearLayout.getHeight(); //为选中界面设置动态高度
                verBottomMontySelectLayout.setLayoutParams(layoutParams);
                verBottomYearSelectLayout.setLayoutParams(layoutParams);
                verBottomQuarterlySelectLayout.setLayoutParams(layoutParams);
            }
        });

        //底部View默认显示
        DialogDataUtil.timeStr = timeStr;
        // The three checks are independent; for a valid key exactly one of them runs, fetching all
        // three drawables and painting the matching option as selected.
        if (timeStr.equals("oneMonth")) {
            montyDrawable = (GradientDrawable) verBottomMontyLayout.getBackground();
            montyDrawable.setStroke(2, strokeColor);
            montyDrawable.setColor(selectBackColor);
            verBottomMontySelectLayout.setVisibility(View.VISIBLE);
            quarterlyDrawable = (GradientDrawable) verBottomQuarterlyLayout.getBackground();
            quarterlyDrawable.setStroke(2, Color.parseColor("#dddddd"));
            quarterlyDrawable.setColor(Color.parseColor("#ffffff"));
            verBottomQuarterlySelectLayout.setVisibility(View.GONE);
            yearDrawable = (GradientDrawable) verBottomYearLayout.getBackground();
            yearDrawable.setStroke(2, Color.parseColor("#dddddd"));
            yearDrawable.setColor(Color.parseColor("#ffffff"));
            verBottomYearSelectLayout.setVisibility(View.GONE);
        }
        if (timeStr.equals("threeMonth")) {
            montyDrawable = (GradientDrawable) verBottomMontyLayout.getBackground();
            montyDrawable.setStroke(2, Color.parseColor("#dddddd"));
            montyDrawable.setColor(Color.parseColor("#ffffff"));
            verBottomMontySelectLayout.setVisibility(View.GONE);
            quarterlyDrawable = (GradientDrawable) verBottomQuarterlyLayout.getBackground();
            quarterlyDrawable.setStroke(2, strokeColor);
            quarterlyDrawable.setColor(selectBackColor);
            verBottomQuarterlySelectLayout.setVisibility(View.VISIBLE);
            yearDrawable = (GradientDrawable) verBottomYearLayout.getBackground();
            yearDrawable.setStroke(2, Color.parseColor("#dddddd"));
            yearDrawable.setColor(Color.parseColor("#ffffff"));
            verBottomYearSelectLayout.setVisibility(View.GONE);
        }
        if (timeStr.equals("oneYear")) {
            montyDrawable = (GradientDrawable) verBottomMontyLayout.getBackground();
            montyDrawable.setStroke(2, Color.parseColor("#dddddd"));
            montyDrawable.setColor(Color.parseColor("#ffffff"));
            verBottomMontySelectLayout.setVisibility(View.GONE);
            quarterlyDrawable = (GradientDrawable) verBottomQuarterlyLayout.getBackground();
            quarterlyDrawable.setStroke(2, Color.parseColor("#dddddd"));
            quarterlyDrawable.setColor(Color.parseColor("#ffffff"));
            verBottomQuarterlySelectLayout.setVisibility(View.GONE);
            yearDrawable = (GradientDrawable) verBottomYearLayout.getBackground();
            yearDrawable.setStroke(2, strokeColor);
            yearDrawable.setColor(selectBackColor);
            verBottomYearSelectLayout.setVisibility(View.VISIBLE);
        }

        verUseLayout = (RelativeLayout) findViewById(R.id.verUseLayout);
        verCenterView = findViewById(R.id.verCenterView);
        verBuyText = (TextView) findViewById(R.id.verBuyText);  //获取购买文本区
        verBuyLayout = (RelativeLayout) findViewById(R.id.verBuyLayout);
        // The instructions link clears isShow, opens InstructionsActivity from the dialog's
        // context and then closes the dialog.
        findViewById(R.id.tv_shopping_explain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogDataUtil.isShow = false;
                getContext().startActivity(new Intent(getContext(), InstructionsActivity.class));
                dismiss();
            }
        });
        verExplanTextOne = (TextView) findViewById(R.id.verExplanTextOne);
        verExplanTextTwo = (TextView) findViewById(R.id.verExplanTextTwo);
        verExplanTextThree = (TextView) findViewById(R.id.verExplanTextThree);

        //季度说明
        verQuarterlyExplainText = (TextView) findViewById(R.id.verQuarterlyExplainText);
        // Fills the free_trial format string with the number 3 as its argument.
        verQuarterlyExplainText.setText(String.format(activity.getResources().getString(R.string.free_trial), 3));
        verQuarterlyPriceText = (TextView) findViewById(R.id.verQuarterlyPriceText); //季度试用到价格 3个月的价格

        //上半部分原价
        verBottomMontyTopText = (TextView) findViewById(R.id.verBottomMontyTopText);
        // Each original-price text is drawn struck through. setFlags sets the paint's whole flag
        // set to this single flag.
        verBottomMontyTopText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//加横杠
        verBottomQuarterlyTopText = (TextView) findViewById(R.id.verBottomQuarterlyTopText);
        verBottomQuarterlyTopText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//加横杠
        verBottomYearTopText = (TextView) findViewById(R.id.verBottomYearTopText);
        verBottomYearTopText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//加横杠
        //下半部分真价格
        verBottomMontyCenterText = (TextView) findViewById(R.id.verBottomMontyCenterText);
        verBottomQuarterlyCenterText = (TextView) findViewById(R.id.verBottomQuarterlyCenterText);
        verBottomYearCenterText = (TextView) findViewById(R.id.verBottomYearCenterText);
        googlePayLayout = (LinearLayout) findViewById(R.id.verGoogleLayout);
        googlePayImage = (ImageView) findViewById(R.id.verGoogleImage);
        aliPayLayout = (LinearLayout) findViewById(R.id.verAliPayLayout);
        // isGooglePlay() selects the channel. When it is true, the alipay section is hidden and
        // prices come from GooglePayManager's static strings. Otherwise the Google views are
        // hidden and prices come from AliPayCommonConfig.
        if (googlePayManager.isGooglePlay()) {
            aliPayLayout.setVisibility(View.GONE);

            verExplanTextOne.setText(activity.getResources().getString(R.string.explan_1));
            verExplanTextTwo.setText(activity.getResources().getString(R.string.explan_2));
            verExplanTextThree.setText(activity.getResources().getString(R.string.explan_3));

            //底部价格
            verBottomMontyCenterText.setText(GooglePayManager.monthPrice);//1个月价格
            // The quarterly price appears inside the trial text as trial_end followed by "(", the
            // quarterly format filled with quarterPrice, and ")". The quarterly center text is not
            // set in this branch.
            verQuarterlyPriceText.setText(activity.getString(R.string.trial_end) + "(" + String
                    .format(activity.getResources().getString(R.string.quarterly), GooglePayManager
                            .quarterPrice) + ")");//3个月价格
            verBottomYearCenterText.setText(GooglePayManager.yearPrice);//1年价格
            //原价
            verBottomMontyTopText.setText(GooglePayManager.monthFormerPrice);
            verBottomYearTopText.setText(GooglePayManager.yearFormerPrice);

        } else {
            // Sets the buy label up front for this channel, since the quarterly handler's
            // R.string.start label applies only when isGooglePlay() is true.
            verBuyText.setText(activity.getResources().getString(R.string.buy));
            googlePayLayout.setVisibility(View.GONE);
            googlePayImage.setVisibility(View.GONE);
            aliPayLayout.setVisibility(View.VISIBLE);

            verExplanTextOne.setText(activity.getResources().getString(R.string.explan_1));
            verExplanTextTwo.setText(activity.getResources().getString(R.string.explan_2));
            verExplanTextThree.setText(activity.getResources().getString(R.string.explan_3));

            // Each price is "¥" joined to the config value's string form, so the shown digits
            // follow the Number's own toString.
            verBottomMontyCenterText.setText("¥" + AliPayCommonConfig.sharedCommonConfig.ONEMONTH_PRICE);//1个月价格
            verBottomQuarterlyCenterText.setText("¥" + AliPayCommonConfig.sharedCommonConfig.THREEMONTH_PRICE);//3个月价格
            verBottomYearCenterText.setText("¥" + AliPayCommonConfig.sharedCommonConfig.ONEYEAR_PRICE);//1年价格

            //原价
            verBottomMontyTopText.setText(activity.getResources().getString(R.string.price) + " ¥3.99");
            verBottomQuarterlyTopText.setText(activity.getResources().getString(R.string.price) + " ¥11.97");
            verBottomYearTopText.setText(activity.getResources().getString(R.string.price) + " ¥47.88");
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        dismiss();
    }

    /**
     * Dialog routes the back key through cancel(). The override logs a cancellation with the same
     * labels as the close button, and super.cancel() then dismisses the dialog.
     */
    @Override
    public void cancel() {
        if (dialogType == DialogDataUtil.DIALOG_TYPE.COLOR_FONT) {
            EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(activity, "colorful_font");
        } else if (dialogType == DialogDataUtil.DIALOG_TYPE.ADD_BACKGROUND) {
            EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(activity, "change_background_image");

        } else {
            EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(activity, "custom_color");
        }
        super.cancel();
    }

    //点击按钮回调接口
    public interface OnBuyListener {
        /**
         * Receives this dialog, the plan key ("oneMonth", "threeMonth" or "oneYear"), the period
         * label and the price as a float, all read at the moment of the click.
         */
        void onBuyClick(Dialog dialog, String timeStr, String SUBSCRIPTION_TIME, float SUBSCRIPTION_REVENUE);

        /**
         * Called from the use button, which onCreate hides when the interstitial ad is not ready
         * or isGooglePlay() is false.
         */
        void onUseClick(Dialog dialog);
    }

}
