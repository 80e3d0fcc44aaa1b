/*
 * Prompts about a paid feature (its tracking label is custom_image) and offers a close icon and
 * two buttons. Callers set the title, message and yes/no listeners before show(), because onCreate
 * reads them only once, through initView, initData and initEvent in that order. The yes and no
 * buttons only call the caller's listeners and do not dismiss. The close icon reports a cancel
 * event to two trackers and then dismisses. Cancelling by back key or outside touch goes through
 * the overridden cancel, which also reports the cancel event.
 */
package mellario.com.digitalclockdomo.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import mellario.com.digitalclockdomo.EventTrackingConfigure;
import mellario.com.digitalclockdomo.R;

/**
 * 提示dialog
 */

public class HintDialog extends Dialog {
    private RelativeLayout rl_quxiao;
    private RelativeLayout rl_kaitong_vip;
    /**
     * This points at the same view as hintPrompt and is assigned in initView.
     */
    private TextView messageTv;
    private String messageStr;
    private TextView titleTv;
    private String titleStr;
    private RelativeLayout iv_preset;
    private TextView hintPrompt;
    private ImageView iv_back;

    //为确定按钮提供的接口由使用者调用
    public interface onYesOnclickListener {
        public void onYesClick();
    }
    //为取消按钮提供的接口由使用者调用
    public interface onNoOnclickListener {
        public void onNoClick();
    }

    //确定取消
    private String yesStr;
    private String noStr;
    private onNoOnclickListener noOnclickListener;//取消按钮被点击了的监听器
    private onYesOnclickListener yesOnclickListener;//确定按钮被点击了的监听器

    /**
     * 设置取消按钮的监听
     */
    public void setNoOnclickListener(onNoOnclickListener onNoOnclickListener) {
        this.noOnclickListener = onNoOnclickListener;
    }

    /**
     * 设置确定按钮的监听
     */
    public void setYesOnclickListener(onYesOnclickListener onYesOnclickListener) {
        this.yesOnclickListener = onYesOnclickListener;
    }

    /**
     * Uses the MyDialog style; the layout is set later, in onCreate.
     */
    public HintDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hint_dialog);
        // Touching outside cancels the dialog, which goes through cancel() below and so is
        // tracked.
        setCanceledOnTouchOutside(true);
        //初始化界面控件
        initView();
        //初始化界面数据
        initData();
        //初始化界面控件的事件
        initEvent();

    }

    /**
     * Runs after initView, because the views must be bound before listeners can be attached to
     * them.
     */
    private void initEvent() {
        //取消
        iv_back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing counts as a cancel. dismiss() does not go through cancel(), so the event
                // is sent here explicitly, and only once.
                EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(getContext(), "custom_image");
                StatService.onEvent(getContext(),"数字时钟背景界面-自定义背景-付费提示弹框-关闭按钮","themebgvipinfodialogdismiss",1);
                dismiss();
            }
        });
        //确定
        rl_kaitong_vip.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the button does nothing. The dialog stays open either way,
                // so the listener must dismiss it if that is wanted.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        //取消
        rl_quxiao.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });

    }

    /**
     * Null title or message keeps the layout's own text. The layout has no title view, so a title
     * is not shown; the message goes in the prompt.
     */
    private void initData() {
        if (titleStr != null && titleTv != null) {
            titleTv.setText(titleStr);
        }
        if (messageStr != null) {
            messageTv.setText(messageStr);
        }
    }

    private void initView() {
        iv_preset = (RelativeLayout) findViewById(R.id.iv_preset);
        rl_kaitong_vip = (RelativeLayout) findViewById(R.id.rl_kaitong_vip);
        rl_quxiao = (RelativeLayout) findViewById(R.id.rl_quxiao);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        hintPrompt = (TextView) findViewById(R.id.hintPrompt);
        // The message is shown in the hint prompt view.
        messageTv = hintPrompt;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // Takes effect only if called before the dialog is first created, since initData reads it
        // only in onCreate.
        titleStr = title;
    }

    /**
     * 设置信息
     */
    public void setMessage(String message) {
        messageStr = message;
    }


    private static final String TAG = HintDialog.class.getSimpleName();
    @Override
    public void cancel() {
        Log.d(TAG, "cancel: 取消自定义背景购买");
        EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(getContext(), "custom_image");
        super.cancel();
    }



}
