/*
 * Shows a VIP subscription screen with month, quarter and year plans, and starts a purchase
 * through either Google Play billing or an Alipay-based payer, depending on whether the app was
 * installed from Google Play. onCreate builds the views through initView, wires the trial, close
 * and explanation clicks, and registers this activity with the shared GooglePayManager; onDestroy
 * removes it again. The three plan click handlers log a tracking event and then call buy, which
 * picks the payment path. A successful purchase returns result code 1101 with the period, revenue
 * and a "use" flag, then finishes. Layout offsets and text gradients are set in posted runnables
 * because they need measured view sizes, and the gradients are cached in static DialogDataUtil
 * fields so later openings can reuse them.
 */
package mellario.com.digitalclockdomo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.cysano.alipaycommon.base.AliPayCommonConfig;
import com.cysano.alipaycommon.base.PayCallBack;
import com.cysano.common.base.BaseActivity;
import com.mellario.linkworldclock.activity.InstructionsActivity;

import mellario.com.digitalclockdomo.EventTrackingConfigure;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.bean.GooglePayManager;
import mellario.com.digitalclockdomo.utils.DialogDataUtil;
import mellario.com.digitalclockdomo.utils.ToolbarUtils;

/**
 * Receives Google Play purchase results through onSuccess and onFaile once it is registered as the
 * manager's listener in onCreate.
 */
public class VipActivity extends BaseActivity implements GooglePayManager.GooglePayListener {

    private ImageView topImage;  //标题图片
    private RelativeLayout huangguanLayout; //上方黄冠和标题的父视图
    private RelativeLayout topVipLayout;  //底层VIP标题的父视图,目的是为了切换其内部Text参数
    private TextView topVipText;   //底层VIP标题的Text

    private RelativeLayout centerLayout;  //中心主体布局
    private TextView vipMonthText; //一个月购买时显示的文本
    private TextView vipMonthFormerText; //一个月以前价格
    private TextView vipQuarterlyFormerText; //季度以前价格
    private TextView vipQuarterlyFormerRigthText; //季度以前价格右标
    private TextView vipQuarterlyText;  //季度价格
    private TextView vipYearText; //年度价格
    private TextView vipYearFormerText; //年度以前价格

    private RelativeLayout vipUseLayout; // 试用Layout
    private ImageView vipAdImage; // 广告图片
    private TextView vipUseText; //试用文本
    private TextView explainText; //底层说明文本

    private TextView vipQuarterlyExplainText; //季度试用说明

    private TextView vipBuyExplain; //购买说明

    private ImageView vipCloseImage; //关闭图片

    private ImageView vipGooglePayImage;  //使用谷歌购买时的方式


    /**
     * Period label and revenue sent back with a successful result. They start at the one-month
     * values and are reassigned only in the Alipay branch of buy.
     */
    private String subscription_time = "one_month";
    private float subscription_revenue = AliPayCommonConfig.sharedCommonConfig.ONEMONTH_PRICE.floatValue();
    /**
     * Shared singleton, so registering and removing the listener must stay paired with this
     * activity's lifecycle.
     */
    private GooglePayManager googlePayManager = GooglePayManager.getInstance();


    /**
     * Plan chosen by the user; buy maps each value to a Google SKU or to an Alipay period string.
     */
    private enum buyDate{
        month, // 一个月
        quarterly, // 三个月
        year
    }



    /**
     * Google Play success path: the intent only carries data for setResult and starts nothing. The
     * caller receives 1101 with the current subscription_time and subscription_revenue fields and
     * use=true.
     */
    public void onSuccess() {
        Intent intent = new Intent(this, SkinActivity.class);
        intent.putExtra("time", subscription_time);
        intent.putExtra("revenue", subscription_revenue);
        intent.putExtra("use", true);
        setResult(1101, intent);
        finish();
    }

    public void onFaile() {

    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_vip);
        initView();

        // Underlined link text that opens the purchase instructions screen on top of this one.
        vipBuyExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VipActivity.this.startActivity(new Intent(VipActivity.this, InstructionsActivity.class));
            }
        });

        //广告未准备好或不是谷歌商店安装时，不显示试用入口
        if (!getInterstitialAd().isReady() || !googlePayManager.isGooglePlay()) {
            // Checked once at creation, so an ad that becomes ready later will not bring the trial
            // entry back.
            vipUseLayout.setVisibility(View.GONE);
        }

        vipUseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Facebook 事件统计
                AppEventsLogger.newLogger(VipActivity.this).logEvent("use_one");
                // The trial returns the same 1101 code with use=true but with no time or revenue
                // extras, so the caller can tell a trial from a purchase by their absence.
                showInterstitialAd();

                Intent intent = new Intent(VipActivity.this, SkinActivity.class);
                intent.putExtra("use", true);
                setResult(1101, intent);
                finish();
            }
        });

        vipCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Needed for onSuccess to be called after a Google purchase; removed in onDestroy.
        googlePayManager.setGooglePayListener(this);
    }

    private void initView(){
        topImage = (ImageView)findViewById(R.id.vipTopImage);
        huangguanLayout = (RelativeLayout)findViewById(R.id.huangguanLayout);
        topVipLayout = (RelativeLayout) findViewById(R.id.topVipLayout);
        topVipText = (TextView) findViewById(R.id.topVipText);

        centerLayout = (RelativeLayout)findViewById(R.id.vipCenterLayout);
        vipMonthText = (TextView)findViewById(R.id.vipMonthText);
        vipMonthFormerText = (TextView)findViewById(R.id.vipMonthFormerText);
        vipQuarterlyFormerText = (TextView)findViewById(R.id.vipQuarterlyFormerText);
        vipYearText = (TextView)findViewById(R.id.vipYearText);
        vipYearFormerText = (TextView)findViewById(R.id.vipYearFormerText);
        vipUseLayout = (RelativeLayout)findViewById(R.id.vipUseLayout);
        vipAdImage = (ImageView) findViewById(R.id.vipAdImage);
        vipUseText = (TextView)findViewById(R.id.vipUseText);
        explainText = (TextView)findViewById(R.id.bottomTopExplainText);
        vipQuarterlyExplainText = (TextView)findViewById(R.id.vipQuarterlyExplainText);
        vipBuyExplain = (TextView) findViewById(R.id.vipBuyExplain);
        vipCloseImage = (ImageView) findViewById(R.id.vipCloseImage);

        // Pushes the close button down by the status bar height from ToolbarUtils, so it sits
        // below the status bar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)vipCloseImage.getLayoutParams();
        layoutParams.setMargins(0,ToolbarUtils.getStatusBarHeight(this),0,0);
        vipCloseImage.setLayoutParams(layoutParams);

        // Fills the free_trial format string with the number 3.
        vipQuarterlyExplainText.setText(String.format(getResources().getString(R.string.free_trial), 3));

        ToolbarUtils.setStatusBar(this);

        //等中心布局及标题布局加载完毕过后，设置一个偏移值
        centerLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
                // Margins are in pixels. With a measured height of 600, the top margin is -300,
                // pulling the card up by half its height, and the crown block below gets a bottom
                // margin of 300 + 50 = 350 so it stays clear of the raised card.
                lp.setMargins(40,-centerLayout.getHeight()/2, 40, 0);
                centerLayout.setLayoutParams(lp);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) huangguanLayout.getLayoutParams();
                params.setMargins(0,0,0,centerLayout.getHeight() / 2+50);
                huangguanLayout.setLayoutParams(params);
            }
        });

        topVipLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) topVipText.getLayoutParams();
                // Stretches the title text to the measured height of its parent layout.
                lp.height = topVipLayout.getHeight();
                topVipText.setLayoutParams(lp);
            }
        });


        // Uses the gradient cached by an earlier opening if there is one; otherwise falls back to
        // the shared dialog gradient.
        if(DialogDataUtil.textVIPExplainrGradient != null){
            explainText.getPaint().setShader(DialogDataUtil.textVIPExplainrGradient);
        }else{
            explainText.getPaint().setShader(DialogDataUtil.textDialogLinearGradient);
        }

        explainText.post(new Runnable() {
            @Override
            public void run() {
                if (DialogDataUtil.textVIPExplainrGradient == null) {
                    // Built only once, from the measured width, and only stored here, so it takes
                    // effect the next time this screen is created. Beyond that width it repeats
                    // mirrored.
                    DialogDataUtil.textVIPExplainrGradient = new LinearGradient(0, 0, explainText.getWidth(), 0, Color.parseColor("#ffA8166D"),
                            Color.parseColor("#ff511FB5"), Shader.TileMode.MIRROR);
                }
            }
        });

        // Same caching scheme as the explanation text above, with its own static field.
        if(DialogDataUtil.textVIPTryUseLinearGradient != null){
            vipQuarterlyExplainText.getPaint().setShader(DialogDataUtil.textVIPTryUseLinearGradient);
        }else{
            vipQuarterlyExplainText.getPaint().setShader(DialogDataUtil.textDialogLinearGradient);
        }
        vipQuarterlyExplainText.post(new Runnable() {
            @Override
            public void run() {
                if (DialogDataUtil.textVIPTryUseLinearGradient == null) {
                    DialogDataUtil.textVIPTryUseLinearGradient = new LinearGradient(0, 0, vipQuarterlyExplainText.getWidth(), 0, Color.parseColor("#ffA8166D"),
                            Color.parseColor("#ff511FB5"), Shader.TileMode.MIRROR);
                }
            }
        });


        // Strike-through marks the former prices next to the current ones.
        vipMonthFormerText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//插入删除线
        vipYearFormerText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//插入删除线
        vipBuyExplain.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //插入下划线

        vipUseText.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) vipAdImage.getLayoutParams();
                // Places the ad icon 66 px to the right of the trial text's measured width and 4
                // px down. For example, text that is 200 px wide gives a left margin of 266.
                lp.setMargins(vipUseText.getWidth() + 66,4,0,0);
                vipAdImage.setLayoutParams(lp);
            }
        });


        // Looked up here, before the store check below sets their visibility and text.
        vipGooglePayImage = (ImageView) findViewById(R.id.vipGooglePayImage);
        vipQuarterlyText = (TextView) findViewById(R.id.vipQuarterlyText);
        vipQuarterlyFormerRigthText = (TextView) findViewById(R.id.vipQuarterlyFormerRigthText);


        // Non-Google path: the three prices are shown in yuan from the Alipay config, and the
        // struck-through former prices are fixed strings. The quarter row shows its old price
        // through the right-hand label instead of the trial text.
        if(!googlePayManager.isGooglePlay()){
            //如果不是在谷歌应用商店安装的应用
            vipGooglePayImage.setVisibility(View.GONE);
            vipQuarterlyFormerText.setVisibility(View.GONE);
            vipQuarterlyExplainText.setVisibility(View.GONE);

            vipMonthText.setText("¥"+AliPayCommonConfig.sharedCommonConfig.ONEMONTH_PRICE);
            vipQuarterlyText.setText("¥"+AliPayCommonConfig.sharedCommonConfig.THREEMONTH_PRICE);
            vipYearText.setText("¥"+AliPayCommonConfig.sharedCommonConfig.ONEYEAR_PRICE);

            vipMonthFormerText.setText(getResources().getString(R.string.price) +" ¥3.99");
            vipQuarterlyFormerRigthText.setText(getResources().getString(R.string.price) + " ¥11.97");
            vipYearFormerText.setText(getResources().getString(R.string.price) +" ¥47.88");
        }else{
            //如果是在谷歌应用商店安装的应用

            vipQuarterlyText.setVisibility(View.GONE);
            vipQuarterlyFormerRigthText.setVisibility(View.GONE);

            // Google path: prices come from GooglePayManager's static fields, formatted into
            // resource strings. The quarter plan is shown as trial-end text instead of in its own
            // price row.
            vipMonthText.setText(String.format(getResources().getString(R.string.monty), GooglePayManager.monthPrice));
            vipQuarterlyFormerText.setText(getResources().getString(R.string.trial_end) + "（" + String.format(getResources().getString(R.string.quarterly), GooglePayManager.quarterPrice) + "）");
            vipYearText.setText(String.format(getResources().getString(R.string.year),GooglePayManager.yearPrice));

            vipMonthFormerText.setText(GooglePayManager.monthFormerPrice);

            vipYearFormerText.setText(GooglePayManager.yearFormerPrice);
        }


    }

    /**
     * Each plan handler passes the plan, the Alipay config price as revenue and a period label to
     * buy; that revenue is used for tracking on both payment paths.
     */
    public void monthBuyClick(View view){
        String SUBSCRIPTION_TIME = "one_month";
        float SUBSCRIPTION_REVENUE = AliPayCommonConfig.sharedCommonConfig.ONEMONTH_PRICE.floatValue();
        buy(buyDate.month,SUBSCRIPTION_REVENUE,SUBSCRIPTION_TIME);
    }

    public void quarterlyBuyClick(View view){
        String SUBSCRIPTION_TIME = "one_quarterly";
        float SUBSCRIPTION_REVENUE = AliPayCommonConfig.sharedCommonConfig.THREEMONTH_PRICE.floatValue();
        buy(buyDate.quarterly,SUBSCRIPTION_REVENUE,SUBSCRIPTION_TIME);
    }

    public void yearBuyClick(View view){
        String SUBSCRIPTION_TIME = "one_year";
        float SUBSCRIPTION_REVENUE = AliPayCommonConfig.sharedCommonConfig.ONEYEAR_PRICE.floatValue();
        buy(buyDate.year,SUBSCRIPTION_REVENUE,SUBSCRIPTION_TIME);
    }


    /**
     * Logs a go-subscription event tagged with the feature that opened this screen
     * (DialogDataUtil.dialogType). Other dialog types log nothing. The method then starts payment
     * on the path chosen by the install source.
     */
    private void buy(buyDate date,float SUBSCRIPTION_REVENUE,String SUBSCRIPTION_TIME){

        switch (DialogDataUtil.dialogType) {
            case COLOR_FONT:  //渐变字体
                EventTrackingConfigure.SubscriptionEvent.trackGoSubscription(this, "colorful_font", SUBSCRIPTION_REVENUE, GlobalConfigure.SubscriptionSelect.getCurrencyString(), SUBSCRIPTION_TIME);
                break;
            case CUSTOM_COLOR:  //自定义颜色
                EventTrackingConfigure.SubscriptionEvent.trackGoSubscription(this, "custom_color", SUBSCRIPTION_REVENUE, GlobalConfigure.SubscriptionSelect.getCurrencyString(), SUBSCRIPTION_TIME);
                break;
            case ADD_BACKGROUND: //添加背景
                EventTrackingConfigure.SubscriptionEvent.trackGoSubscription(this, "change_background_image", SUBSCRIPTION_REVENUE, GlobalConfigure.SubscriptionSelect.getCurrencyString(), SUBSCRIPTION_TIME);
                break;
        }

        // Only starts the Google Play purchase. Success comes back asynchronously through
        // onSuccess, and this branch leaves subscription_time and subscription_revenue untouched.
        if (googlePayManager.isGooglePlay()) {

            switch (date) {
                case month:
                    googlePayManager.buy(this, GooglePayManager.SKU_INFINITE_MONTH);
                    break;
                case quarterly:
                    googlePayManager.buy(this, GooglePayManager.SKU_INFINITE_QUARTER);
                    break;
                case year:
                    googlePayManager.buy(this, GooglePayManager.SKU_INFINITE_YEARS);
                    break;
            }
        }else{

            // Alipay path: the period string and the result fields are set before paying, so the
            // callbacks below read the chosen plan.
            String timeStr = "oneMonth";
            switch (date) {
                case month:
                    timeStr = "oneMonth";
                    subscription_time = "one_month";
                    subscription_revenue = AliPayCommonConfig.sharedCommonConfig.ONEMONTH_PRICE.floatValue();
                    break;
                case quarterly:
                    subscription_time = "one_quarterly";
                    subscription_revenue = AliPayCommonConfig.sharedCommonConfig.THREEMONTH_PRICE.floatValue();
                    timeStr = "threeMonth";
                    break;
                case year:
                    subscription_time = "one_year";
                    subscription_revenue = AliPayCommonConfig.sharedCommonConfig.ONEYEAR_PRICE.floatValue();
                    timeStr = "oneYear";
                    break;
            }

            // The callbacks close over this activity and read the fields set just above when they
            // run.
            AliPayCommonConfig.sharedCommonConfig.pay(timeStr, this, new PayCallBack() {
                @Override
                public void paySuccess() {
                    // isShow is cleared on both success and failure.
                    DialogDataUtil.isShow = false;
                    Intent intent = new Intent(VipActivity.this, SkinActivity.class);
                    intent.putExtra("time", subscription_time);
                    intent.putExtra("revenue", subscription_revenue);
                    intent.putExtra("use", true);
                    setResult(1101, intent);
                    finish();
                }

                @Override
                public void payFailure(String errorCode) {
                    DialogDataUtil.isShow = false;
                    if (VipActivity.this != null) {
                        Toast.makeText(VipActivity.this, "购买失败", Toast.LENGTH_SHORT).show();

                        // The failure event is always tagged "colorful_font", whatever feature
                        // opened the screen, and uses the plan's period and revenue.
                        EventTrackingConfigure.SubscriptionEvent.trackSubscriptionFailed(VipActivity.this, "colorful_font", subscription_revenue, GlobalConfigure.SubscriptionSelect.getCurrencyString(), subscription_time);

                    }
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the shared manager stops calling back into this
        // activity once it is gone.
        googlePayManager.removeGooglePayListener(this);
        super.onDestroy();
    }

    @Override
    protected void showInterstitialAd() {
        super.showInterstitialAd();
    }
}
