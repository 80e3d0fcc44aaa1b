/*
 * Shows a confirm/cancel prompt with an animated GIF and reports the choice to an OnCloseListener.
 * onCreate inflates the layout, stops outside touches from closing it, and binds both buttons to
 * the dialog itself as click handler. That handler reports true for OK and false for cancel, then
 * dismisses. Only the constructor that takes a listener sets one; with the other constructors the
 * buttons just dismiss.
 */
package mellario.com.digitalclockdomo.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import mellario.com.digitalclockdomo.R;

public class LockTipeDialog extends Dialog implements View.OnClickListener{
    private TextView ClockTipCancel;
    private TextView ClockTipOk;
    private TextView ClockTipTitle;
    private TextView ClockTipInfro;
    private ImageView ClockTipImage;

    private OnCloseListener listener;

    public LockTipeDialog(Context context) {
        super(context);
    }

    public LockTipeDialog(Context context, int style, String titleName){
        super(context,style);
    }


    public LockTipeDialog(Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    protected LockTipeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_tipe_dialog);
        // Only the two buttons or the back key close the dialog.
        setCanceledOnTouchOutside(false);
        initView();

    }



    private void initView() {
        ClockTipImage = (ImageView) findViewById(R.id.clock_tip_image);
        ClockTipTitle = (TextView) findViewById(R.id.clock_tip_title);
        ClockTipInfro = (TextView) findViewById(R.id.clock_tip_infro);
        ClockTipCancel = (TextView) findViewById(R.id.clock_tip_cancel);
        ClockTipOk = (TextView) findViewById(R.id.clock_tip_ok);
        ClockTipCancel.setOnClickListener(this);
        ClockTipOk .setOnClickListener(this);

        // The image view must be bound before the GIF load targets it.
        startGif();
    }

    private void startGif() {
        // The GIF is loaded without disk caching; the launch image shows while it loads and if
        // loading fails.
        Glide.with(getContext())
                .load(R.drawable.clocktipe)
                .asGif()
                .placeholder(R.drawable.launch_image)
                .error(R.drawable.launch_image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(ClockTipImage);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so the dialog is still showing when it is called.
        switch (v.getId()){
            /*
            取消按钮
             */
            case R.id.clock_tip_cancel:
                if (listener!=null){
                    listener.onClick(this,false);
                }
                dismiss();
                break;
            /*
            确定按钮
             */
            case R.id.clock_tip_ok:
                if (listener!=null){
                    listener.onClick(this,true);
                }
                dismiss();
                break;
        }

    }

    /**
     * confirm is true for the OK button and false for cancel; a back-key cancel does not call
     * this.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

}
