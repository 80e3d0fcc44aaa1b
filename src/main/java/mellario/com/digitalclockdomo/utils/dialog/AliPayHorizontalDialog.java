/*
 * Shows a landscape subscription offer dialog for a SkinActivity, where the user picks a
 * one-month, three-month or one-year plan and can then buy, try, read instructions or close. The
 * constructor only stores its arguments and sets the layout. onCreate calls initView to bind
 * views, highlight the plan passed in as timeStr and fill prices from GooglePayManager or
 * AliPayCommonConfig depending on isGooglePlay, then wires the click listeners. The plan listeners
 * share timeStr, SUBSCRIPTION_TIME and SUBSCRIPTION_REVENUE, which the buy listener reports to
 * tracking and passes to OnBuyListener.onBuyClick. timeStr is also copied into the static
 * DialogDataUtil.timeStr, and the close button and instructions link clear DialogDataUtil.isShow
 * before dismissing.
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
 * Each instance serves one feature kind, dialogType, which picks the tracking label: colorful_font
 * for COLOR_FONT, change_background_image for ADD_BACKGROUND, and custom_color for any other type.
 */
public class AliPayHorizontalDialog extends Dialog {

    /**
     * Callbacks to the host; onBuyClick receives the plan key (oneMonth, threeMonth or oneYear),
     * the tracking period label and the revenue figure that is current when the buy button is
     * tapped.
     */
    public interface OnBuyListener{
        void onUseClick(Dialog dialog);
        void onBuyClick(Dialog dialog, String timeStr, String subscriptionTime, float subscriptionRevenue);
    }
    private final static String TAG = AliPayHorizontalDialog.class.getSimpleName();
    /**
     * Border and fill colors for the selected plan card; unselected cards get a grey #dddddd
     * border and a white fill instead.
     */
    private int strokeColor;
    private int selectBackColor;
    private TextView horQuarterlyExplainText,horBottomMontyTopText,horBottomYearTopText,horBottomQuarterlyTopText,horQuarterlyPriceText,horBottomMontyCenterText, horBottomQuarterCenterText,horBottomYearCenterText,horExplanTextOne, horExplanTextTwo,horExplanTextThree, horBuyText   ;
    private View horCenterView;
    private RelativeLayout horBuyLayout,horUseLayout, TopLayout,BottomMontyLayout,BottomQuarterlyLayout,BottomYearLayout   ;
    private ImageView googlePayImage,closeImage, horTopSkinImage,TopBackImage;
    private LinearLayout googlePayLayout,aliPayLayout;
    private GradientColorTextView TopTimeText;
    private FrameLayout BottomMontySelectLayout,BottomQuarterlySelectLayout, BottomYearSelectLayout;

    //类型参数
    private DialogDataUtil.DIALOG_TYPE dialogType;

    //订阅事件参数
    private String SUBSCRIPTION_TIME = "one_month";
    /**
     * Default revenue paired with the one_month label above; it is read from the AliPay config at
     * construction and replaced when a different plan card is clicked.
     */
    private float SUBSCRIPTION_REVENUE = AliPayCommonConfig.sharedCommonConfig.ONEMONTH_PRICE.floatValue() ;
    /**
     * Process-wide singleton; isGooglePlay decides which price source is shown, what the buy
     * button says and whether the trial entry can appear.
     */
    private GooglePayManager googlePayManager = GooglePayManager.getInstance();


    /**
     * Host activity; supplies the interstitial ad checked in onCreate, the font assets, string
     * resources and the context for event logging.
     */
    private SkinActivity activity;
    /**
     * Currently selected plan key, expected to be oneMonth, threeMonth or oneYear; the plan
     * listeners compare against it to ignore taps on the card that is already selected.
     */
    private String timeStr;
    private OnBuyListener onBuyListener;
    /**
     * Gradient settings from the constructor; they are used only when dialogType is COLOR_FONT.
     */
    private GradientAnimator.GradientMode gradientMode;
    private boolean textAnimation;
    private int textSpeed, textAngle;
    private int[] textColors;

    /**
     * Background shapes of the three plan cards, fetched in initView and then changed in place by
     * the click listeners to move the highlight.
     */
    private GradientDrawable montyDrawable, quarterlyDrawable, yearDrawable ;
    /**
     * Created in onCreate only for COLOR_FONT; stays null for every other dialog type.
     */
    private GradientAnimator changeableModeGradientAnimator;



    /**
     * Stores the arguments and inflates the layout; res goes to Dialog as its theme resource.
     * Views are looked up later in initView, so the constructor does not touch them.
     */
    public AliPayHorizontalDialog(final SkinActivity activity, int res, OnBuyListener onBuyListener,
                                  GradientAnimator.GradientMode gradientMode, boolean textAnimation,
                                  int textAngle, int textSpeed, int[] textColors, String timeStr, DialogDataUtil.DIALOG_TYPE dialogType) {
        super(activity, res);
        this.activity = activity;
        this.onBuyListener = onBuyListener;
        this.setContentView(R.layout.alipay_horizontal_dialog);
        this.gradientMode = gradientMode;
        this.textAnimation = textAnimation;
        this.textAngle = textAngle;
        this.textSpeed = textSpeed;
        this.textColors = textColors;
        this.timeStr = timeStr;
        this.dialogType = dialogType;
        // Parsed once here so every selection change reuses the same two color ints.
        selectBackColor = Color.parseColor("#fbf4e0");
        strokeColor = Color.parseColor("#c1aa72");

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: every listener set below dereferences views that initView assigns.
        initView();
        //插屏广告未就绪或非Google支付时隐藏试用入口
        if (!activity.getInterstitialAd().isReady() || !googlePayManager.isGooglePlay()){
            // getInterstitialAd() is evaluated before the Google Play check, so the activity must
            // return a non-null ad here even when billing is not through Google Play.
            horUseLayout.setVisibility(View.GONE);
            horCenterView.setVisibility(View.GONE);
        }
        //若是颜色字体
        if(dialogType==DialogDataUtil.DIALOG_TYPE.COLOR_FONT){
            // Up to 7 colors cycle at once at no more than 30 frames per second, with mirrored
            // tiling; angle, colors, animation flag, mode and speed come from the constructor.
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
            changeableModeGradientAnimator.startGradient();
            // The animation starts at once, but the text view is registered as its target through
            // post, so that step waits in the UI thread queue until the current onCreate pass has
            // finished.
            TopTimeText.post(new Runnable() {
                @Override
                public void run() {
                    changeableModeGradientAnimator.addTarget(TopTimeText);
                }
            });
            String timeFontName;
            GlobalConfigure globalConfigure = GlobalConfigure.getInstance();
            // Chooses the asset file by the global typeface setting; for example, a non-upright
            // setting loads fonts/Digital-7Mono-Italic.ttf. createFromAsset throws if the file is
            // absent.
            if(globalConfigure.isUprightTypeface()){
                timeFontName = "Digital-7Mono";
            }else{
                timeFontName = "Digital-7Mono-Italic";
            }
            Typeface dialCustomFont = Typeface.createFromAsset(activity.getAssets(),"fonts/" + timeFontName + ".ttf");
            TopTimeText.setTypeface(dialCustomFont);
            // For COLOR_FONT the preview is the gradient time text, so the skin image is hidden;
            // every other type hides the time text instead.
            horTopSkinImage.setVisibility(View.GONE);
        }else{
            TopTimeText.setVisibility(View.GONE);
        }


        // Logs a use_one event through the Facebook logger and hands the dialog to onUseClick; the
        // dialog stays open, and nothing happens when no listener was given.
        horUseLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onBuyListener !=null){
                    AppEventsLogger logger = AppEventsLogger.newLogger(activity);
                    logger.logEvent("use_one");
                    onBuyListener.onUseClick(AliPayHorizontalDialog.this);

                }
            }
        });


        // Ignored when month is already selected. Otherwise it sets the buy text, the one_month
        // label and the revenue, which is 0.99 on Google Play and the AliPay month price
        // otherwise. It then highlights this card, resets the other two, and stores oneMonth both
        // locally and in DialogDataUtil.
        BottomMontyLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!timeStr.equals("oneMonth")){
                    horBuyText.setText(activity.getResources().getString(R.string.buy));
                    SUBSCRIPTION_TIME = "one_month";
                    SUBSCRIPTION_REVENUE = googlePayManager.isGooglePlay() ? 0.99f  :  AliPayCommonConfig.sharedCommonConfig.ONEMONTH_PRICE.floatValue() ;
                    montyDrawable.setStroke(2, strokeColor);
                    montyDrawable.setColor(selectBackColor);
                    BottomMontySelectLayout.setVisibility(View.VISIBLE);
                    quarterlyDrawable.setStroke(2, Color.parseColor("#dddddd"));
                    quarterlyDrawable.setColor(Color.parseColor("#ffffff"));
                    BottomQuarterlySelectLayout.setVisibility(View.GONE);
                    yearDrawable.setStroke(2, Color.parseColor("#dddddd"));
                    yearDrawable.setColor(Color.parseColor("#ffffff"));
                    BottomYearSelectLayout.setVisibility(View.GONE);

                    timeStr = "oneMonth";
                    DialogDataUtil.timeStr = timeStr;
                }

            }
        });

        BottomQuarterlyLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @SuppressLint("StringFormatMatches")
            @Override
            public void onClick(View v) {
                // Example: on Google Play with oneMonth selected, a tap here sets the button to
                // the start text, the label to one_quarterly, the revenue to 1.99 and timeStr to
                // threeMonth. A second tap does nothing because timeStr already equals threeMonth.
                if(!timeStr.equals("threeMonth")){
                    // Only this plan can show the start wording, and only on Google Play; this
                    // matches the free-trial text that initView puts on the quarterly card.
                    if(googlePayManager.isGooglePlay()){
                        horBuyText.setText(activity.getResources().getString(R.string.start));
                    }else{
                        horBuyText.setText(activity.getResources().getString(R.string.buy));
                    }

                    SUBSCRIPTION_TIME = "one_quarterly";
                    SUBSCRIPTION_REVENUE = googlePayManager.isGooglePlay() ? 1.99f  :  AliPayCommonConfig.sharedCommonConfig.THREEMONTH_PRICE.floatValue() ;
                    montyDrawable.setStroke(2, Color.parseColor("#dddddd"));
                    montyDrawable.setColor(Color.parseColor("#ffffff"));
                    BottomMontySelectLayout.setVisibility(View.GONE);
                    quarterlyDrawable.setStroke(2, strokeColor);
                    quarterlyDrawable.setColor(selectBackColor);
                    BottomQuarterlySelectLayout.setVisibility(View.VISIBLE);
                    yearDrawable.setStroke(2, Color.parseColor("#dddddd"));
                    yearDrawable.setColor(Color.parseColor("#ffffff"));
                    BottomYearSelectLayout.setVisibility(View.GONE);
                    timeStr = "threeMonth";
                    DialogDataUtil.timeStr = timeStr;
                }

            }
        });

        BottomYearLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the month card, but with a revenue of 3.99 on Google Play or the
                // AliPay one-year price, and the highlight moved to the year card.
                if(!timeStr.equals("oneYear")){
                    horBuyText.setText(activity.getResources().getString(R.string.buy));
                    SUBSCRIPTION_TIME = "one_month";
                    SUBSCRIPTION_REVENUE = googlePayManager.isGooglePlay()  ?  3.99f  :  AliPayCommonConfig.sharedCommonConfig.ONEYEAR_PRICE.floatValue() ;
                    montyDrawable.setStroke(2, Color.parseColor("#dddddd"));
                    montyDrawable.setColor(Color.parseColor("#ffffff"));
                    BottomMontySelectLayout.setVisibility(View.GONE);
                    quarterlyDrawable.setStroke(2, Color.parseColor("#dddddd"));
                    quarterlyDrawable.setColor(Color.parseColor("#ffffff"));
                    BottomQuarterlySelectLayout.setVisibility(View.GONE);
                    yearDrawable.setStroke(2, strokeColor);
                    yearDrawable.setColor(selectBackColor);
                    BottomYearSelectLayout.setVisibility(View.VISIBLE);

                    timeStr = "oneYear";
                    DialogDataUtil.timeStr = timeStr;
                }

            }
        });


        // Tracks a cancellation under the feature label and dismisses. dismiss() does not go
        // through the cancel() override below, so this path logs the cancellation only once.
        closeImage.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogDataUtil.isShow = false;
                if(dialogType==DialogDataUtil.DIALOG_TYPE.COLOR_FONT){
                    EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(activity,"colorful_font");
                }else if(dialogType==DialogDataUtil.DIALOG_TYPE.ADD_BACKGROUND){
                    EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(activity,"change_background_image");
                }else{
                    EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(activity,"custom_color");
                }
                dismiss();
            }
        });


        // Tracks the go-subscription event with the current revenue, the currency string from
        // GlobalConfigure.SubscriptionSelect and the period label, then calls onBuyClick. The
        // dialog stays open, and without a listener neither the tracking nor the callback runs.
        horBuyLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onBuyListener !=null){
                    if(dialogType==DialogDataUtil.DIALOG_TYPE.COLOR_FONT){
                        EventTrackingConfigure.SubscriptionEvent.trackGoSubscription(getContext(),"colorful_font", SUBSCRIPTION_REVENUE,GlobalConfigure.SubscriptionSelect.getCurrencyString(),SUBSCRIPTION_TIME);
                    }else if(dialogType==DialogDataUtil.DIALOG_TYPE.ADD_BACKGROUND){
                        EventTrackingConfigure.SubscriptionEvent.trackGoSubscription(getContext(),"change_background_image",SUBSCRIPTION_REVENUE,GlobalConfigure.SubscriptionSelect.getCurrencyString(),SUBSCRIPTION_TIME);
                    }else{
                        EventTrackingConfigure.SubscriptionEvent.trackGoSubscription(getContext(),"custom_color",SUBSCRIPTION_REVENUE,GlobalConfigure.SubscriptionSelect.getCurrencyString(),SUBSCRIPTION_TIME);
                    }
                    onBuyListener.onBuyClick(AliPayHorizontalDialog.this, timeStr,SUBSCRIPTION_TIME, SUBSCRIPTION_REVENUE);
                }
            }
        });
    }

    /**
     * Binds the views, sizes the background and highlight frames after layout, highlights the
     * initial plan, then fills texts and prices for Google Play or AliPay.
     */
    @SuppressLint("StringFormatMatches")
    private void initView()
    {
        closeImage = (ImageView)findViewById(R.id.horCloseImage);
        TopTimeText = (GradientColorTextView) findViewById(R.id.horTopTimeText);
        horTopSkinImage = (ImageView) findViewById(R.id.horTopSkinImage);
        TopLayout = (RelativeLayout)findViewById(R.id.horTopLayout);
        TopBackImage = (ImageView)findViewById(R.id.horTopBackImage);

        BottomMontyLayout = (RelativeLayout)findViewById(R.id.horBottomMontyLayout);
        BottomMontySelectLayout = (FrameLayout) findViewById(R.id.horBottomMontySelectLayout);

        BottomQuarterlyLayout = (RelativeLayout)findViewById(R.id.horBottomQuarterlyLayout);
        BottomQuarterlySelectLayout = (FrameLayout) findViewById(R.id.horBottomQuarterlySelectLayout);

        BottomYearLayout = (RelativeLayout)findViewById(R.id.horBottomYearLayout);
        BottomYearSelectLayout = (FrameLayout) findViewById(R.id.horBottomYearSelectLayout);

        //顶部背景图高度与顶部布局一致
        TopLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout, when getHeight returns the measured height of the top layout
                // rather than 0, so the background image matches it exactly.
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)TopBackImage.getLayoutParams();
                param.height = TopLayout.getHeight();
                TopBackImage.setLayoutParams(param);
            }
        });

        //设置背景框的height
        BottomYearLayout.post(new Runnable() {
            @Override
            public void run() {
                // One LayoutParams object, taken from the year highlight frame and given the year
                // card's height, is set on all three highlight frames, so they share that height.
                RelativeLayout.LayoutParams montyParam = (RelativeLayout.LayoutParams)BottomYearSelectLayout.getLayoutParams();
                montyParam.height = BottomYearLayout.getHeight();
                BottomMontySelectLayout.setLayoutParams(montyParam);
                BottomYearSelectLayout.setLayoutParams(montyParam);
                BottomQuarterlySelectLayout.setLayoutParams(montyParam);
            }
        });

        // Copies the initial plan into the shared field before any click. timeStr must be
        // non-null, because the equals checks below dereference it.
        DialogDataUtil.timeStr = timeStr;
        //看哪个时间中选中
        if(timeStr.equals("oneMonth")){
            // The card backgrounds must be GradientDrawable shapes for these casts to succeed; the
            // listeners later change these same objects.
            montyDrawable = (GradientDrawable) BottomMontyLayout.getBackground();
            montyDrawable.setStroke(2, strokeColor);
            montyDrawable.setColor(selectBackColor);
            BottomMontySelectLayout.setVisibility(View.VISIBLE);

            quarterlyDrawable = (GradientDrawable) BottomQuarterlyLayout.getBackground();
            quarterlyDrawable.setStroke(2, Color.parseColor("#dddddd"));
            quarterlyDrawable.setColor(Color.parseColor("#ffffff"));
            BottomQuarterlySelectLayout.setVisibility(View.GONE);

            yearDrawable = (GradientDrawable) BottomYearLayout.getBackground();
            yearDrawable.setStroke(2, Color.parseColor("#dddddd"));
            yearDrawable.setColor(Color.parseColor("#ffffff"));
            BottomYearSelectLayout.setVisibility(View.GONE);
        }
        // The three checks are independent and each fetches all three drawables. timeStr is
        // expected to match one of them, because the plan listeners rely on the drawables being
        // set here.
        if(timeStr.equals("threeMonth")){
            montyDrawable = (GradientDrawable) BottomMontyLayout.getBackground();
            montyDrawable.setStroke(2, Color.parseColor("#dddddd"));
            montyDrawable.setColor(Color.parseColor("#ffffff"));
            BottomMontySelectLayout.setVisibility(View.GONE);

            quarterlyDrawable = (GradientDrawable) BottomQuarterlyLayout.getBackground();
            quarterlyDrawable.setStroke(2, strokeColor);
            quarterlyDrawable.setColor(selectBackColor);
            BottomQuarterlySelectLayout.setVisibility(View.VISIBLE);

            yearDrawable = (GradientDrawable) BottomYearLayout.getBackground();
            yearDrawable.setStroke(2, Color.parseColor("#dddddd"));
            yearDrawable.setColor(Color.parseColor("#ffffff"));
            BottomYearSelectLayout.setVisibility(View.GONE);
        }
        if(timeStr.equals("oneYear")){
            montyDrawable = (GradientDrawable) BottomMontyLayout.getBackground();
            montyDrawable.setStroke(2, Color.parseColor("#dddddd"));
            montyDrawable.setColor(Color.parseColor("#ffffff"));
            BottomMontySelectLayout.setVisibility(View.GONE);

            quarterlyDrawable = (GradientDrawable) BottomQuarterlyLayout.getBackground();
            quarterlyDrawable.setStroke(2, Color.parseColor("#dddddd"));
            quarterlyDrawable.setColor(Color.parseColor("#ffffff"));
            BottomQuarterlySelectLayout.setVisibility(View.GONE);

            yearDrawable = (GradientDrawable) BottomYearLayout.getBackground();
            yearDrawable.setStroke(2, strokeColor);
            yearDrawable.setColor(selectBackColor);
            BottomYearSelectLayout.setVisibility(View.VISIBLE);
        }


        // The buy and trial views are found here, after the selection setup but before onCreate
        // uses them for listeners and visibility.
        horBuyLayout = (RelativeLayout)findViewById(R.id.horBuyLayout);
        horUseLayout = (RelativeLayout)findViewById(R.id.horUseLayout);
        horCenterView = findViewById(R.id.horCenterView);
        horBuyText = (TextView)findViewById(R.id.horBuyText);
        // Opens InstructionsActivity from the dialog's context, clears the shared isShow flag and
        // closes the dialog.
        findViewById(R.id.tv_shopping_explain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogDataUtil.isShow = false;
                getContext().startActivity(new Intent(getContext(), InstructionsActivity.class));
                dismiss();
            }
        });
        horExplanTextOne = (TextView)findViewById(R.id.horExplanTextOne);
        horExplanTextTwo = (TextView)findViewById(R.id.horExplanTextTwo);
        horExplanTextThree = (TextView)findViewById(R.id.horExplanTextThree);

        horBottomMontyTopText =  (TextView)findViewById(R.id.horBottomMontyTopText);
        // Shows the former month price struck through; the quarterly and year former prices below
        // get the same treatment.
        horBottomMontyTopText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //横线

        horQuarterlyExplainText = (TextView)findViewById(R.id.horQuarterlyExplainText);
        // Fills the free_trial format string with the count 3.
        horQuarterlyExplainText.setText(String.format(activity.getResources().getString(R.string.free_trial), 3));

        horQuarterlyPriceText = (TextView)findViewById(R.id.horQuarterlyPriceText);

        horBottomYearTopText =  (TextView)findViewById(R.id.horBottomYearTopText);
        horBottomYearTopText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        horBottomQuarterlyTopText  =  (TextView)findViewById(R.id.horBottomQuarterlyTopText);
        horBottomQuarterlyTopText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        horBottomMontyCenterText = (TextView)findViewById(R.id.horBottomMontyCenterText);
        horBottomQuarterCenterText = (TextView)findViewById(R.id.horBottomQuarterlyCenterText);
        horBottomYearCenterText = (TextView)findViewById(R.id.horBottomYearCenterText);

        googlePayLayout = (LinearLayout)findViewById(R.id.horGooglePayLayout);
        googlePayImage = (ImageView)findViewById(R.id.horGooglePayImage);
        aliPayLayout = (LinearLayout)findViewById(R.id.horAliPayLayout);

        // On Google Play the AliPay section is hidden and the prices come from static
        // GooglePayManager fields. The quarterly price line joins trial_end with the quarterly
        // format applied to quarterPrice; the quarterly center and former price texts are not set
        // in this branch.
        if(googlePayManager.isGooglePlay()){
            aliPayLayout.setVisibility(View.GONE);
            horExplanTextOne.setText(activity.getResources().getString(R.string.explan_1));
            horExplanTextTwo.setText(activity.getResources().getString(R.string.explan_2));
            horExplanTextThree.setText(activity.getResources().getString(R.string.explan_3));
            horBottomMontyCenterText.setText(GooglePayManager.monthPrice);
            horQuarterlyPriceText.setText(activity.getString(R.string.trial_end) + "(" + String.format(activity.getResources().getString(R.string.quarterly), GooglePayManager.quarterPrice) + ")");
            horBottomYearCenterText.setText(GooglePayManager.yearPrice);
            horBottomMontyTopText.setText(GooglePayManager.monthFormerPrice);
            horBottomYearTopText.setText(GooglePayManager.yearFormerPrice);
        }else {
            // The buy text is forced to the buy string here, and the quarterly listener also keeps
            // that wording when billing is not through Google Play.
            horBuyText.setText(activity.getResources().getString(R.string.buy));
            googlePayLayout.setVisibility(View.GONE);
            googlePayImage.setVisibility(View.GONE);
            horExplanTextOne.setText(activity.getResources().getString(R.string.explan_1));
            horExplanTextTwo.setText(activity.getResources().getString(R.string.explan_2));
            horExplanTextThree.setText(activity.getResources().getString(R.string.explan_3));
            // AliPay prices come from AliPayCommonConfig, each prefixed with the yen/yuan sign.
            horBottomMontyCenterText.setText("\u00a5" + AliPayCommonConfig.sharedCommonConfig.ONEMONTH_PRICE);
            horBottomQuarterCenterText.setText("\u00a5" + AliPayCommonConfig.sharedCommonConfig.THREEMONTH_PRICE);
            horBottomYearCenterText.setText("\u00a5" + AliPayCommonConfig.sharedCommonConfig.ONEYEAR_PRICE);
            // The struck-through former prices are fixed strings placed after the price label.
            horBottomMontyTopText.setText(activity.getResources().getString(R.string.price) + " \u00a53.99");
            horBottomQuarterlyTopText.setText(activity.getResources().getString(R.string.price) + " \u00a511.97");
            horBottomYearTopText.setText(activity.getResources().getString(R.string.price) + " \u00a547.88");
        }
    }





    /**
     * The window calls this whenever its content view is set or changed; this override dismisses
     * the dialog each time.
     */
    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
        dismiss();
    }



    /**
     * Reached through Dialog's cancel paths, such as the back key when the dialog is cancelable.
     * It logs the cancellation under the feature label, and super.cancel() then dismisses the
     * dialog. Unlike the close button, it leaves DialogDataUtil.isShow as it was.
     */
    @Override
    public void cancel() {
        if(dialogType==DialogDataUtil.DIALOG_TYPE.COLOR_FONT){
            EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(activity,"colorful_font");
        }else if(dialogType==DialogDataUtil.DIALOG_TYPE.ADD_BACKGROUND){
            EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(activity,"change_background_image");
        }else{
            EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(activity,"custom_color");
        }
        super.cancel();
    }
}
