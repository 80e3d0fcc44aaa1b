/*
 * Shows a subscription prompt with three exits. The "use" option passes the dialog to a listener.
 * The "look" option dismisses it and opens VipActivity for a result. Closing or cancelling records
 * a cancellation event named after the dialog type. The constructor stores the styling settings
 * and inflates the layout; onCreate then runs initView to find and set up the views before wiring
 * the click handlers. Only the COLOR_FONT type starts a gradient animation on the time text in a
 * digital font; other types hide that text. The dialog shares two static DialogDataUtil fields
 * with other code: the isShow flag and a cached text gradient.
 */
package mellario.com.digitalclockdomo.utils.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.cysano.common.base.BaseActivity;
import com.cysano.gradientcolorview.GradientConfig;
import com.cysano.gradientcolorview.animator.GradientAnimator;
import com.cysano.gradientcolorview.animator.GradientModeAdaptedAnimator;
import com.cysano.gradientcolorview.view.GradientColorTextView;

import mellario.com.digitalclockdomo.EventTrackingConfigure;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.activity.VipActivity;
import mellario.com.digitalclockdomo.bean.GooglePayManager;
import mellario.com.digitalclockdomo.utils.DialogDataUtil;

/**
 * Vertical subscription dialog
 */
public class NewAlipayVerticalDialog extends Dialog {
    /**
     * Singleton, read only for isGooglePlay() when deciding whether the use option stays visible.
     */
    private GooglePayManager googlePayManager = GooglePayManager.getInstance();
    private BaseActivity activity;
    private ImageView verBackgroundImage;
    private ImageView newVerTopSkinImage;
    private ImageView newVerCloseImage;
    private GradientColorTextView newVerTopTimeText;
    private RelativeLayout verLayout;
    private TextView verUseText;
    private ImageView verUseImage;
    private RelativeLayout newVerUseLayout;
    private RelativeLayout verLookLayout;
    private TextView newVerExplainText;
    private NewAlipayVerDialogListener newAlipayVerDialogListener;
    /**
     * These styling values are used only when dialogType is COLOR_FONT, where they feed the
     * GradientConfig in initView.
     */
    private GradientAnimator.GradientMode gradientMode;
    private boolean textAnimation;
    private int textAngle;
    private int textSpeed;
    private int[] textColors;
    /**
     * Chooses between the animated time text and the skin image, and picks the label recorded on
     * cancellation.
     */
    private DialogDataUtil.DIALOG_TYPE dialogType;
    /**
     * Assigned only in the COLOR_FONT branch of initView, so it stays null for every other type.
     */
    private GradientAnimator changeableModeGradientAnimator;

    /**
     * The layout is inflated here, but views are looked up in initView during onCreate, which runs
     * on the first show.
     */
    public NewAlipayVerticalDialog(BaseActivity context, int themeResId, NewAlipayVerDialogListener newAlipayVerDialogListener, GradientAnimator.GradientMode gradientMode, boolean textAnimation
            , int textAngle, int textSpeed, int[] textColors, String timeStr, DialogDataUtil.DIALOG_TYPE dialogType) {
        super(context, themeResId);
        setContentView(R.layout.alipay_vertical_dialog_new);
        this.activity = context;
        this.newAlipayVerDialogListener = newAlipayVerDialogListener;
        this.gradientMode = gradientMode;
        this.textAnimation = textAnimation;
        this.textAngle = textAngle;
        this.textSpeed = textSpeed;
        this.textColors = textColors;
        this.dialogType = dialogType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        // The use option is hidden if either the interstitial ad is not ready or Google Play is
        // not available, so the listener can be reached only when both hold.
        if (!activity.getInterstitialAd().isReady() || !googlePayManager.isGooglePlay()) {
            newVerUseLayout.setVisibility(View.GONE);
        }

        newVerUseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the click does nothing and logs no event. The dialog does not
                // dismiss itself here, so it stays open unless the listener closes it.
                if (newAlipayVerDialogListener != null) {
                    AppEventsLogger logger = AppEventsLogger.newLogger(activity);
                    logger.logEvent("use_one");
                    newAlipayVerDialogListener.onUseClick(NewAlipayVerticalDialog.this);
                }
            }
        });

        verLookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared shown flag before closing so other code sees the dialog as
                // gone.
                DialogDataUtil.isShow = false;
                // dismiss() does not run the cancel() override, so choosing this option records no
                // cancellation event. The VIP result comes back to the activity's onActivityResult
                // with request code 1101.
                dismiss();
                Intent intent = new Intent(activity, VipActivity.class);
                activity.startActivityForResult(intent, 1101);
            }
        });

        newVerCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogDataUtil.isShow = false;
                // The event is logged here and the dialog is then closed with dismiss() rather
                // than cancel(), so it is recorded once; going through cancel() would log it a
                // second time. A null or unlisted type falls through to "custom_color".
                if (dialogType == DialogDataUtil.DIALOG_TYPE.COLOR_FONT) {
                    EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(activity, "colorful_font");
                } else if (dialogType == DialogDataUtil.DIALOG_TYPE.ADD_BACKGROUND) {
                    EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(activity, "change_background_image");
                } else {
                    EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(activity, "custom_color");
                }
                dismiss();
            }
        });
    }


    /**
     * Initialization control
     */
    private void initView() {

        verLayout = (RelativeLayout) findViewById(R.id.newVerLayout);
        newVerTopSkinImage = (ImageView) findViewById(R.id.newVerTopSkinImage);
        verBackgroundImage = (ImageView) findViewById(R.id.newVerBackgroundImage);
        newVerTopTimeText = (GradientColorTextView) findViewById(R.id.newVerTopTimeText);
        newVerUseLayout = (RelativeLayout) findViewById(R.id.newVerUseLayout);
        verLookLayout = (RelativeLayout) findViewById(R.id.newVerLookLayout);
        verUseText = (TextView) findViewById(R.id.newVerUseText);
        verUseImage = (ImageView) findViewById(R.id.newVerUseImage);
        newVerCloseImage = (ImageView) findViewById(R.id.newVerCloseImage);
        newVerExplainText = (TextView) findViewById(R.id.newVerExplainText);

        // Puts the static monthly price into the localized explanation string.
        newVerExplainText.setText(String.format(activity.getResources().getString(R.string.new_dialog_explain), GooglePayManager.monthPrice));

        // Posted so it runs after layout, when getHeight() returns the measured container height;
        // the background image is stretched to match it.
        verLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) verBackgroundImage.getLayoutParams();
                layoutParams.height = verLayout.getHeight();
                verBackgroundImage.setLayoutParams(layoutParams);
            }
        });

        // Reuses the cached gradient if one exists. Otherwise it applies a temporary gradient 200
        // px wide, because the label's real width is not known yet.
        if (DialogDataUtil.textDialogLinearGradient != null) {
            verUseText.getPaint().setShader(DialogDataUtil.textDialogLinearGradient);
        } else {
            LinearGradient textDialogLinearGradient = new LinearGradient(0, 0, 200, 0, Color.parseColor("#ffA8166D"), Color.parseColor("#ff511FB5"), Shader.TileMode.MIRROR);
            verUseText.getPaint().setShader(textDialogLinearGradient);
        }

        // After layout, a gradient spanning the label's real width (for example 0 to 320 px) is
        // cached, but only if none is cached yet. The current dialog keeps its 200 px shader;
        // later dialogs pick up the cached one.
        verUseText.post(new Runnable() {
            @Override
            public void run() {
                if (DialogDataUtil.textDialogLinearGradient == null) {
                    DialogDataUtil.textDialogLinearGradient = new LinearGradient(0, 0, verUseText.getWidth(), 0, Color.parseColor("#ffA8166D"), Color.parseColor("#ff511FB5"), Shader.TileMode.MIRROR);
                }
            }
        });

        // Pins the use icon to the parent's right edge, with 4 px margins at the top and right.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) verUseImage.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 4, 4, 0);
        verUseImage.setLayoutParams(layoutParams);

        if (dialogType == DialogDataUtil.DIALOG_TYPE.COLOR_FONT) {
            GradientConfig changeableModeGradientConfig = new GradientConfig();
            // Caps the animation at 30 FPS and blends 7 colors at a time, mirroring the gradient
            // past its ends.
            changeableModeGradientConfig.setAngle(textAngle)
                    .setColors(textColors)
                    .setEnableAnimation(textAnimation)
                    .setGradientMode(gradientMode)
                    .setMaxFPS(30)
                    .setSimultaneousColors(7)
                    .setSpeed(textSpeed)
                    .setTileMode(Shader.TileMode.MIRROR);
            //To complete the gradient animation, you need an obtained gradient animation generator
            changeableModeGradientAnimator = new GradientModeAdaptedAnimator(changeableModeGradientConfig);
            // The animator starts at once, but the text view is added as a target only after it
            // has been laid out, through post().
            changeableModeGradientAnimator.startGradient();
            newVerTopTimeText.post(new Runnable() {
                @Override
                public void run() {
                    changeableModeGradientAnimator.addTarget(newVerTopTimeText);
                }
            });

            // The italic file is the default. When isUprightTypeface() is true, the upright
            // Digital-7Mono file is loaded instead. Both must exist under assets/fonts with a .ttf
            // suffix, or createFromAsset throws.
            String typeface = "Digital-7Mono-Italic";
            if (GlobalConfigure.getInstance().isUprightTypeface()) {
                typeface = "Digital-7Mono";
            }
            Typeface typeface1 = Typeface.createFromAsset(activity.getAssets(),
                    "fonts/" + typeface + ".ttf");
            newVerTopTimeText.setTypeface(typeface1);

            // In colour-font mode the animated time text takes the place of the skin image; other
            // types hide the time text instead.
            newVerTopSkinImage.setVisibility(View.GONE);
        } else {
            newVerTopTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on back press or any cancel() call. It logs the same type-based event as the close
     * button, then super.cancel() closes the dialog.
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

    /**
     * The callback receives this dialog instance, so the listener can decide whether to close it.
     */
    public interface NewAlipayVerDialogListener {
        /**
         * Open advertising
         *
         * @param dialog the dialog that was clicked
         */
        void onUseClick(NewAlipayVerticalDialog dialog);
    }
}
