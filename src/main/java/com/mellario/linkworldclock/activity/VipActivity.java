/*
 * Shows the subscription screen with three plans and records analytics around it. The launching
 * intent's "type" extra (1, 2 or 3, default 0) picks the source label passed to
 * EventTrackingConfigure: "custom_image", "network_image" or "settings". Type 0 or any other value
 * records nothing. Tapping a plan button records a go-subscription event and stores the plan name
 * and price in SUBSCRIPTION_TIME and SUBSCRIPTION_REVENUE, which payCallBack later reports on
 * success or failure. Leaving by the back icon or the back key records a cancel and, for types 1
 * and 2, posts PostCustomUI or PostChangerUI on the default EventBus.
 */
package com.mellario.linkworldclock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cysano.alipaycommon.base.AliPayCommonConfig;
import com.cysano.alipaycommon.base.PayCallBack;
import com.mellario.linkworldclock.event.PostChangerUI;
import com.mellario.linkworldclock.event.PostCustomUI;
import com.shuzi.naozhong.R;

import mellario.com.digitalclockdomo.EventTrackingConfigure;
import mellario.com.digitalclockdomo.GlobalConfigure;

import org.greenrobot.eventbus.EventBus;

public class VipActivity extends Activity implements View.OnClickListener {
    private final static String TAG = VipActivity.class.getSimpleName();

    private ImageView iv_back;
    private Button bt_one_month, bt_three_month, bt_one_year;
    private TextView tv_shopping_explain, tv_middle;
    /**
     * Price views; only the two prompt views get text in this class.
     */
    private TextView vipMonth, vipQuarterly, vipQuarterlyPrompt, vipYear, vipYearPrompt;// 价格
    /**
     * Starts at the one-month price, so it has a value before any plan is tapped. Each plan button
     * overwrites it with that plan's price.
     */
    private float SUBSCRIPTION_REVENUE = AliPayCommonConfig.sharedCommonConfig.ONEMONTH_PRICE.floatValue(); //浮点型，为实际支付价格;
    /**
     * Holds "one_month", "one_quarterly" or "one_year" as set by the plan buttons; it stays null
     * until one of them is tapped.
     */
    private String SUBSCRIPTION_TIME; // 支付方式
    /**
     * Filled by initVipTime only when the product is valid.
     */
    private String deadTime;// 订阅时间
    /**
     * Source code read from the intent in initView. It is 0 when the extra is missing, and then
     * none of the tracking branches match.
     */
    private int type;

    /**
     * 支付结果回调
     */
    private PayCallBack payCallBack = new PayCallBack() {

        // 支付成功回调
        @Override
        public void paySuccess() {
            // Reports the plan and price from the last plan-button tap. For example, after tapping
            // bt_three_month with type 2, it records "network_image", THREEMONTH_PRICE and
            // "one_quarterly". The toast below shows for every type, including 0.
            if (type == 1) {
                EventTrackingConfigure.SubscriptionEvent.trackSubscriptionSuccessed(VipActivity.this, "custom_image", SUBSCRIPTION_REVENUE, GlobalConfigure.SubscriptionSelect.getCurrencyString(), SUBSCRIPTION_TIME);
            } else if (type == 2) {
                EventTrackingConfigure.SubscriptionEvent.trackSubscriptionSuccessed(VipActivity.this, "network_image", SUBSCRIPTION_REVENUE, GlobalConfigure.SubscriptionSelect.getCurrencyString(), SUBSCRIPTION_TIME);
            }else if (type == 3){
                EventTrackingConfigure.SubscriptionEvent.trackSubscriptionSuccessed(VipActivity.this, "settings", SUBSCRIPTION_REVENUE, GlobalConfigure.SubscriptionSelect.getCurrencyString(), SUBSCRIPTION_TIME);
            }
            Toast.makeText(VipActivity.this, R.string.pay_for_success, Toast.LENGTH_SHORT).show();

        }

        // 支付错误回调 errorCode:回调码
        @Override
        public void payFailure(String errorCode) {
            // Only codes "6002" and "6001" are handled. "6002" just shows check_intent, "6001"
            // records a failure for the current type and shows pay_for_failure, and any other code
            // shows nothing.
            if (errorCode.equals("6002")) {
                Toast.makeText(VipActivity.this, R.string.check_intent, Toast.LENGTH_SHORT).show();
            }
            if (errorCode.equals("6001")) {
                if (type == 1) {
                    EventTrackingConfigure.SubscriptionEvent.trackSubscriptionFailed(VipActivity.this, "custom_image", SUBSCRIPTION_REVENUE, GlobalConfigure.SubscriptionSelect.getCurrencyString(), SUBSCRIPTION_TIME);
                } else if (type == 2) {
                    EventTrackingConfigure.SubscriptionEvent.trackSubscriptionFailed(VipActivity.this, "network_image", SUBSCRIPTION_REVENUE, GlobalConfigure.SubscriptionSelect.getCurrencyString(), SUBSCRIPTION_TIME);
                } else if (type == 3) {
                    EventTrackingConfigure.SubscriptionEvent.trackSubscriptionFailed(VipActivity.this, "settings", SUBSCRIPTION_REVENUE, GlobalConfigure.SubscriptionSelect.getCurrencyString(), SUBSCRIPTION_TIME);
                }
                Toast.makeText(VipActivity.this, R.string.pay_for_failure, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        initView();
    }

    private void initView() {
        // Read first, because every listener and callback in this class branches on type.
        type = getIntent().getIntExtra("type", 0);

        Log.d(TAG, "initView: type = " + type);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        bt_one_month = (Button) findViewById(R.id.bt_one_month);
        bt_three_month = (Button) findViewById(R.id.bt_three_month);
        bt_one_year = (Button) findViewById(R.id.bt_one_year);
        tv_shopping_explain = (TextView) findViewById(R.id.tv_shopping_explain);
        tv_middle = (TextView) findViewById(R.id.tv_middle);
        vipMonth = (TextView) findViewById(R.id.vipMonth);
        vipQuarterly = (TextView) findViewById(R.id.vipQuarterly);
        vipQuarterlyPrompt = (TextView) findViewById(R.id.vipQuarterlyPrompt);
        vipYear = (TextView) findViewById(R.id.vipYear);
        vipYearPrompt = (TextView) findViewById(R.id.vipYearPrompt);

        // Fixed strings, not computed from the configured prices.
        vipQuarterlyPrompt.setText("(-$0.98)");
        vipYearPrompt.setText("(-$7.89)");

        iv_back.setOnClickListener(this);
        bt_one_month.setOnClickListener(this);
        bt_three_month.setOnClickListener(this);
        bt_one_year.setOnClickListener(this);
        tv_shopping_explain.setOnClickListener(this);
        // Runs after tv_middle has been found, since initVipTime writes to it.
        initVipTime();
    }

    private void initVipTime() {
        // The expiry text is shown only for a valid product; otherwise tv_middle keeps its layout
        // text.
        if (AliPayCommonConfig.sharedCommonConfig.getProductIsValid(this)) {
            deadTime = AliPayCommonConfig.sharedCommonConfig.getDeadTime(this);
            tv_middle.setText(getResources().getString(R.string.vip_time) + deadTime);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same tracking and events as onBackPressed, but it closes with finish instead of the
            // default back handling.
            case R.id.iv_back:
                Log.i("nihao", "type: " + type);
                if (type == 1) {
                    EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(this, "custom_image");
                    EventBus.getDefault().post(new PostCustomUI());
                } else if (type == 2) {
                    EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(this, "network_image");
                    EventBus.getDefault().post(new PostChangerUI());
                } else if (type == 3) {
                    EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(this, "settings");
                }
                finish();
                break;
            // Each plan case only records the tap and stores the plan name and price used later by
            // payCallBack.
            case R.id.bt_one_month:
                if (type == 1) {
                    EventTrackingConfigure.SubscriptionEvent.trackGoSubscription(this, "custom_image", AliPayCommonConfig.sharedCommonConfig.ONEMONTH_PRICE.floatValue(), GlobalConfigure.SubscriptionSelect.getCurrencyString(), "one_month");
                } else if (type == 2) {
                    EventTrackingConfigure.SubscriptionEvent.trackGoSubscription(this, "network_image", AliPayCommonConfig.sharedCommonConfig.ONEMONTH_PRICE.floatValue(), GlobalConfigure.SubscriptionSelect.getCurrencyString(), "one_month");
                } else if (type == 3) {
                    // For type 3, the source passed is "network_image" and "settings" goes where
                    // types 1 and 2 pass the plan name.
                    EventTrackingConfigure.SubscriptionEvent.trackGoSubscription(this, "network_image", AliPayCommonConfig.sharedCommonConfig.ONEMONTH_PRICE.floatValue(), GlobalConfigure.SubscriptionSelect.getCurrencyString(), "settings");
                }
                SUBSCRIPTION_TIME = "one_month";
                SUBSCRIPTION_REVENUE = AliPayCommonConfig.sharedCommonConfig.ONEMONTH_PRICE.floatValue();
                break;
            case R.id.bt_three_month:
                if (type == 1) {
                    EventTrackingConfigure.SubscriptionEvent.trackGoSubscription(this, "custom_image", AliPayCommonConfig.sharedCommonConfig.THREEMONTH_PRICE.floatValue(), GlobalConfigure.SubscriptionSelect.getCurrencyString(), "one_quarterly");
                } else if (type == 2) {
                    EventTrackingConfigure.SubscriptionEvent.trackGoSubscription(this, "network_image", AliPayCommonConfig.sharedCommonConfig.THREEMONTH_PRICE.floatValue(), GlobalConfigure.SubscriptionSelect.getCurrencyString(), "one_quarterly");
                } else if (type == 3) {
                    EventTrackingConfigure.SubscriptionEvent.trackGoSubscription(this, "network_image", AliPayCommonConfig.sharedCommonConfig.THREEMONTH_PRICE.floatValue(), GlobalConfigure.SubscriptionSelect.getCurrencyString(), "settings");
                }
                SUBSCRIPTION_TIME = "one_quarterly";
                SUBSCRIPTION_REVENUE = AliPayCommonConfig.sharedCommonConfig.THREEMONTH_PRICE.floatValue();
                break;
            case R.id.bt_one_year:
                if (type == 1) {
                    EventTrackingConfigure.SubscriptionEvent.trackGoSubscription(this, "custom_image", AliPayCommonConfig.sharedCommonConfig.ONEYEAR_PRICE.floatValue(), GlobalConfigure.SubscriptionSelect.getCurrencyString(), "one_year");
                } else if (type == 2) {
                    EventTrackingConfigure.SubscriptionEvent.trackGoSubscription(this, "network_image", AliPayCommonConfig.sharedCommonConfig.ONEYEAR_PRICE.floatValue(), GlobalConfigure.SubscriptionSelect.getCurrencyString(), "one_year");
                } else if (type == 3) {
                    EventTrackingConfigure.SubscriptionEvent.trackGoSubscription(this, "network_image", AliPayCommonConfig.sharedCommonConfig.ONEYEAR_PRICE.floatValue(), GlobalConfigure.SubscriptionSelect.getCurrencyString(), "settings");
                }

                SUBSCRIPTION_TIME = "one_year";
                SUBSCRIPTION_REVENUE = AliPayCommonConfig.sharedCommonConfig.ONEYEAR_PRICE.floatValue();
                break;
            // Opens InstructionsActivity without any tracking.
            case R.id.tv_shopping_explain://购买说明
                startActivity(new Intent(this, InstructionsActivity.class));
                break;
            default:
                break;

        }
    }

    /**
     * onDestroy, onActivityResult, onStop and finish only delegate to the superclass.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Type 3 records a cancel but posts no EventBus event; type 0 records nothing before the
     * default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (type == 1) {
            EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(this, "custom_image");
            EventBus.getDefault().post(new PostCustomUI());
        } else if (type == 2) {
            EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(this, "network_image");
            EventBus.getDefault().post(new PostChangerUI());
        } else if (type == 3) {
            EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(this, "settings");
        }
        super.onBackPressed();
    }
}
