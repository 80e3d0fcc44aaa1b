/*
 * A confirmation dialog that shows an image and a text label, with yes and no areas whose actions
 * are left to listeners. The setters only store values in fields. onCreate, which runs on the
 * first show, inflates the layout and reads those values once, so they must be set before showing.
 * Cancelling the dialog records a "network_image" subscription cancellation event.
 */
package mellario.com.digitalclockdomo.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mellario.com.digitalclockdomo.EventTrackingConfigure;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.utils.BitmapUtil;

/**
 * 自定义对话框
 */
public class SelfDialog extends Dialog {
    private static final String TAG = SelfDialog.class.getSimpleName();
    private String imagePath = null;
    private TextView titleTv;
    private TextView messageTv;
    private String titleStr;
    private String messageStr;
    private String yesStr, noStr;
    private String text;
    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;
    /**
     * rl_kaitong_vip is the confirm area, wired to the yes listener; rl_quxiao is the cancel area,
     * wired to the no listener.
     */
    private RelativeLayout iv_preset, rl_kaitong_vip, rl_quxiao;
    private ImageView iv_presetBg;
    private TextView tv_fashion;


    /**
     * Uses R.style.MyDialog by default; the other constructors take the caller's theme or cancel
     * settings.
     */
    public SelfDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    public SelfDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public SelfDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public void setNoOnclickListener(onNoOnclickListener onNoOnclickListener) {
        this.noOnclickListener = onNoOnclickListener;
    }

    public void setYesOnclickListener(onYesOnclickListener onYesOnclickListener) {
        this.yesOnclickListener = onYesOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because findViewById only finds views after the content view
        // is set.
        setContentView(R.layout.activity_dialog);
        //按空白处不能取消对话框
        setCanceledOnTouchOutside(false);
        //初始化界面控件
        initView();
        //初始化界面数据
        initData();
        //初始化界面控件的事件
        initEvent();
    }

    /**
     * Neither handler closes the dialog, so the listeners must do it. With a null listener the
     * click is ignored.
     */
    private void initEvent() {
        //确定按钮的点击事件
        rl_kaitong_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        //取消按钮的点击事件
        rl_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    /**
     * Each string is applied only when both the string and its view are non-null.
     */
    private void initData() {
        //如果用户自定了title和message
        if (titleStr != null && titleTv != null) {
            titleTv.setText(titleStr);
        }
        if (messageStr != null && messageTv != null) {

            messageTv.setText(messageStr);
        }
    }

    private void initView() {
        iv_preset = (RelativeLayout) findViewById(R.id.iv_preset);
        iv_presetBg = (ImageView) findViewById(R.id.iv_preset_bg);
        rl_kaitong_vip = (RelativeLayout) findViewById(R.id.rl_kaitong_vip);
        rl_quxiao = (RelativeLayout) findViewById(R.id.rl_quxiao);
        tv_fashion = (TextView) findViewById(R.id.tv_fashion);
        // If setText was never called, text is null and the label shows empty.
        tv_fashion.setText(text);
        BitmapUtil.loadRoundImage(getContext(), imagePath, iv_presetBg);
    }

    /**
     * 设置图片
     */
    public void setImagePath(String imagePath) {
        // Read only in initView during onCreate, so a call after the first show does not change
        // the displayed image.
        this.imagePath = imagePath;
    }


    /**
     * 设置确定按钮和取消被点击的接口
     */
    public interface onYesOnclickListener {
        public void onYesClick();
    }

    public interface onNoOnclickListener {
        public void onNoClick();
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * This is an overload, not an override of Dialog.setTitle(CharSequence). A String argument
     * selects it, and it only stores the value for initData instead of setting the window title.
     */
    public void setTitle(String title) {
        this.titleStr = title;
    }

    public void setMessage(String message) {
        this.messageStr = message;
    }

    /**
     * Reached by back press or an explicit cancel(). The button handlers do not pass through here
     * unless a listener calls cancel().
     */
    @Override
    public void cancel() {
        Log.d(TAG, "cancel: 取消网络背景购买");
        EventTrackingConfigure.SubscriptionEvent.trackSubscriptionCanceled(getContext(), "network_image");
        super.cancel();
    }
}
