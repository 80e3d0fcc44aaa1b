/*
 * Offers a premium feature in a dialog with three actions: use it once through a caller listener,
 * open the VIP screen, or close. The constructor inflates the layout and stores the gradient
 * settings and a dialog type. onCreate binds and styles the views through initView, hides the use
 * option unless an interstitial ad is ready and googlePayManager.isGooglePlay() is true, and then
 * wires the buttons. For the COLOR_FONT type it animates the preview time text with the caller's
 * gradient settings in a digital font; for other types it hides that text. Closing or cancelling
 * reports a cancel event labelled by dialog type.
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

public class NewAlipayHorizontalDialog extends Dialog {
    private RelativeLayout horLayout;
    private ImageView newHorTopSkinImage;
    private ImageView horBackgroundImage;
    private GradientColorTextView newHorTopTimeText;
    private RelativeLayout newHorUseLayout;
    private RelativeLayout horLookLayout;
    private TextView horUseText;
    private ImageView horUseImage;
    private ImageView newHorCloseImage;
    private TextView newHorExplainText;
    private BaseActivity activity;
    private NewAlipayHorDialogListener newAlipayHorDialogListener;
    private GradientAnimator.GradientMode gradientMode;
    private boolean textAnimation;
    private int textAngle;
    private int textSpeed;
    private int[] textColors;
    private GradientAnimator changeableModeGradientAnimator;
    private DialogDataUtil.DIALOG_TYPE dialogType;

    /**
     * This shared instance is checked in onCreate to decide whether the use option shows.
     */
    private GooglePayManager googlePayManager=GooglePayManager.getInstance();

    /**
     * The layout is set here so initView can find its views. The textColors array is passed on to
     * the gradient config in initView.
     */
    public NewAlipayHorizontalDialog(BaseActivity activity, int themeResId, NewAlipayHorDialogListener newAlipayHorDialogListener,
                                     GradientAnimator.GradientMode gradientMode, boolean textAnimation, int textAngle, int textSpeed, int[] textColors,
                                     String timeStr, DialogDataUtil.DIALOG_TYPE dialogType) {
        super(activity, themeResId);
        this.activity = activity;
        this.newAlipayHorDialogListener = newAlipayHorDialogListener;
        setContentView(R.layout.alipay_horizontal_dialog_new);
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


        // The option is hidden when either check fails. Its click listener is still attached, but
        // a view that is gone receives no clicks.
        if (!activity.getInterstitialAd().isReady()||!googlePayManager.isGooglePlay()){
            newHorUseLayout.setVisibility(View.GONE);
        }
        newHorUseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing, not even the event log. The dialog is
                // not dismissed here, so dismissing is up to the listener.
                if (newAlipayHorDialogListener != null) {
                    AppEventsLogger.newLogger(activity).logEvent("use_one");
                    newAlipayHorDialogListener.onUseClick(NewAlipayHorizontalDialog.this);
                }
            }
        });
        horLookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared flag is cleared before dismissing. Request code 1101 lets the
                // activity's onActivityResult tell this request apart from others.
                DialogDataUtil.isShow=false;
                dismiss();
                Intent intent=new Intent(activity, VipActivity.class);
                activity.startActivityForResult(intent,1101);

            }
        });
        newHorCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event label follows dialogType: COLOR_FONT and ADD_BACKGROUND get their own
                // labels, and anything else, including null, is logged as custom_color.
                DialogDataUtil.isShow=false;
                if (dialogType == DialogDataUtil.DIALOG_TYPE.COLOR_FONT) {
                    EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(activity, "colorful_font");
                } else if (dialogType == DialogDataUtil.DIALOG_TYPE.ADD_BACKGROUND) {
                    EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(activity, "change_background_image");
                } else {
                    EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(activity, "custom_color");
                }
                // dismiss() does not call cancel(), so the event above is not logged twice.
                dismiss();
            }
        });
    }

    private void initView() {
        horLayout = (RelativeLayout) findViewById(R.id.newHorLayout);
        newHorTopSkinImage = (ImageView) findViewById(R.id.newHorTopSkinImage);
        horBackgroundImage = (ImageView) findViewById(R.id.newHorBackgroundImage);
        newHorTopTimeText = (GradientColorTextView) findViewById(R.id.newHorTopTimeText);
        newHorUseLayout = (RelativeLayout) findViewById(R.id.newHorUseLayout);
        horLookLayout = (RelativeLayout) findViewById(R.id.newHorLookLayout);
        horUseText = (TextView) findViewById(R.id.newHorUseText);
        horUseImage = (ImageView) findViewById(R.id.newHorUseImage);
        newHorCloseImage = (ImageView) findViewById(R.id.newHorCloseImage);
        newHorExplainText = (TextView) findViewById(R.id.newHorExplainText);
        // Fills the format placeholder of the explanation string with GooglePayManager.monthPrice.
        newHorExplainText.setText(String.format(activity.getResources().getString(R.string.new_dialog_explain), GooglePayManager.monthPrice));
        //让图片根据内容尺寸伸缩
        horLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) horBackgroundImage.getLayoutParams();
                params.height = horLayout.getHeight();
                horBackgroundImage.setLayoutParams(params);
            }
        });
        // Reuses the shared gradient once a dialog has measured the text. Until then, a fixed
        // gradient 200 pixels wide is used.
        if (DialogDataUtil.textDialogLinearGradient != null) {
            horUseText.getPaint().setShader(DialogDataUtil.textDialogLinearGradient);
        } else {
            final LinearGradient linearGradient = new LinearGradient(0, 0, 200, 0,
                    Color.parseColor("#ffA8166D"), Color.parseColor("#ff511FB5"), Shader.TileMode.MIRROR);
            horUseText.getPaint().setShader(linearGradient);
        }

        // After layout, this stores a gradient as wide as the text in the shared field, for later
        // dialogs to use; this dialog keeps the 200-pixel one. For example, text 320 px wide gives
        // a gradient from x=0 to x=320, mirrored beyond that.
        horUseText.post(new Runnable() {
            @Override
            public void run() {
                if (DialogDataUtil.textDialogLinearGradient == null) {
                    DialogDataUtil.textDialogLinearGradient = new LinearGradient(0, 0, horUseText.getWidth(), 0,
                            Color.parseColor("#ffA8166D"), Color.parseColor("#ff511FB5"), Shader.TileMode.MIRROR);
                }
            }
        });
        // Pins the use icon to the right edge with 4-pixel top and right margins; setMargins takes
        // pixels, not dp.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) horUseImage.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 4, 4, 0);
        horUseImage.setLayoutParams(layoutParams);

        // The animation runs at most at 30 fps with 7 colours on screen at once, using the
        // caller's angle, colours, speed, mode and animation switch.
        if (dialogType == DialogDataUtil.DIALOG_TYPE.COLOR_FONT) {
            GradientConfig changeableModeGradientConfig = new GradientConfig();
            changeableModeGradientConfig.setAngle(textAngle).
                    setColors(textColors).setEnableAnimation(textAnimation).
                    setGradientMode(gradientMode).setMaxFPS(30).setSimultaneousColors(7).
                    setSpeed(textSpeed).setTileMode(Shader.TileMode.MIRROR);
            changeableModeGradientAnimator = new GradientModeAdaptedAnimator(changeableModeGradientConfig);
            changeableModeGradientAnimator.startGradient();
            // The animator is already started, but the target is added after layout, once the text
            // has a size to paint across.
            newHorTopTimeText.post(new Runnable() {
                @Override
                public void run() {
                    changeableModeGradientAnimator.addTarget(newHorTopTimeText);
                }
            });
            String fontStr;
            // Follows the upright or italic setting in GlobalConfigure; the chosen .ttf file must
            // exist under assets/fonts.
            if (GlobalConfigure.getInstance().isUprightTypeface()) {
                fontStr = "Digital-7Mono";
            } else {
                fontStr = "Digital-7Mono-Italic";
            }
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/" + fontStr + ".ttf");
            newHorTopTimeText.setTypeface(typeface);
            // For this type the time text takes the place of the skin image; other types show the
            // image and hide the text.
            newHorTopSkinImage.setVisibility(View.GONE);
        } else {
            newHorTopTimeText.setVisibility(View.GONE);
        }


    }
    @Override
    public void cancel() {
        if (dialogType == DialogDataUtil.DIALOG_TYPE.COLOR_FONT) {
            EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(activity, "colorful_font");
        } else if (dialogType == DialogDataUtil.DIALOG_TYPE.ADD_BACKGROUND) {
            EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(activity,"change_background_image");
        } else {
            EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(activity, "custom_color");
        }
        super.cancel();
    }



    /**
     * Passes the dialog to the listener so it can dismiss it.
     */
    public interface NewAlipayHorDialogListener {
        public void onUseClick(NewAlipayHorizontalDialog dialog);
    }

}
