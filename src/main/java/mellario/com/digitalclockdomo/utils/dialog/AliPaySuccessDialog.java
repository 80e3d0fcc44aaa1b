/*
 * Shows a confirmation dialog after a subscription purchase succeeds. The constructor inflates the
 * layout and stores the plan length and revenue. onCreate binds the views, reports a
 * subscription-success event with that revenue and the current currency, then fills in the texts.
 * The message comes from the shared DialogDataUtil.timeStr plan key and the title from the expiry
 * date that AliPayCommonConfig holds, so both must be set before show() is called. The close image
 * only dismisses.
 */
package mellario.com.digitalclockdomo.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysano.alipaycommon.base.AliPayCommonConfig;

import mellario.com.digitalclockdomo.EventTrackingConfigure;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.utils.DialogDataUtil;

public class AliPaySuccessDialog extends Dialog {
    private TextView titleText;
    private TextView contentText;
    private ImageView alipaySuccessCloseImage;
    private String SUBSCRIPTION_TIME;
    private float SUBSCRIPTION_REVENUE;

    private Context context;

    /**
     * The layout is set here, before onCreate, so findViewById in initView can find the views once
     * the dialog is created.
     */
    public AliPaySuccessDialog(Context context, int themeResId, String SUBSCRIPTION_TIME, float SUBSCRIPTION_REVENUE) {
        super(context, themeResId);
        setContentView(R.layout.alipay_success_dialog);
        this.context = context;
        this.SUBSCRIPTION_TIME = SUBSCRIPTION_TIME;
        this.SUBSCRIPTION_REVENUE = SUBSCRIPTION_REVENUE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // This runs once each time the dialog is created, and it is tagged with the fixed source
        // "colorful_font" whichever plan was bought.
        EventTrackingConfigure.SubscriptionEvent.trackSubscriptionSuccessed(context,"colorful_font",SUBSCRIPTION_REVENUE, GlobalConfigure.SubscriptionSelect.getCurrencyString(), SUBSCRIPTION_TIME);

        // Only the keys oneMonth, threeMonth and oneYear change the message; any other key keeps
        // the layout's own text.
        if(DialogDataUtil.timeStr.equals("oneMonth")){
            contentText.setText("快去专享1个月VIP特权吧！");
        }
        if(DialogDataUtil.timeStr.equals("threeMonth")){
            contentText.setText("快去专享1季度VIP特权吧！");
        }
        if(DialogDataUtil.timeStr.equals("oneYear")){
            contentText.setText("快去专享1年VIP特权吧！");
        }
        titleText.setText("特权使用截止日期: " + AliPayCommonConfig.sharedCommonConfig.getDeadTime(context));
        alipaySuccessCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * This must run before the texts are set in onCreate, because those calls use the fields it
     * fills.
     */
    private void initView(){
        contentText = (TextView) findViewById(R.id.alipaySuccessContent);
        titleText= (TextView) findViewById(R.id.alipaySuccessTitle);
        alipaySuccessCloseImage= (ImageView) findViewById(R.id.alipaySuccessCloseImage);
    }
}
