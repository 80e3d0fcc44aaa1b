/*
 * Tells the user that a clock feature was switched on or off, using the isOpen flag from the
 * constructor to pick the title and info strings in initView. Outside touches don't close the
 * dialog. The close image dismisses it and then notifies the optional OnDialogCloseListener. Only
 * the four-argument constructor sets isOpen and the listener; the other constructors leave isOpen
 * false, so they show the off texts and notify nobody.
 */
package mellario.com.digitalclockdomo.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mellario.com.digitalclockdomo.R;

public class LockTipeDialogOk extends Dialog implements View.OnClickListener {
    private ImageView cancel;
    private TextView title;
    private TextView infro;

    private boolean isOpen;

    private OnDialogCloseListener listener;


    public LockTipeDialogOk(Context context) {
        super(context);
    }

    public LockTipeDialogOk(Context context, int theme) {
        super(context, theme);
    }

    /**
     * true shows the "on" success texts; false shows the "off" texts.
     */
    public LockTipeDialogOk(Context context, int style, boolean isOpen, OnDialogCloseListener listener) {
        super(context, style);
        this.isOpen = isOpen;
        this.listener = listener;
    }

    protected LockTipeDialogOk(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_tipe_dialog_ok);
        setCanceledOnTouchOutside(false);
        initView();

    }

    private void initView() {
        cancel = (ImageView) findViewById(R.id.toDay_cancel);

        cancel.setOnClickListener(this);
        title = (TextView) findViewById(R.id.clock_tipe_subTitle);
        infro = (TextView) findViewById(R.id.clock_tipe_subInfro);
        // Runs inside onCreate after the views are found, so the texts are set before the dialog
        // first draws.
        if (isOpen){
            title.setText(R.string.ON_success);
            String tipe;
            if ("googlePlay".equalsIgnoreCase("vivo")) {
                tipe = getContext().getString(R.string.ON_success_tipe);
            } else {
                tipe = getContext().getString(R.string.ON_success_tipe);
            }
            infro.setText(tipe);
        }else {
            title.setText(R.string.OFF_clock);
            infro.setText(R.string.OFF_tipe);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /*
            关闭按钮
             */
            case R.id.toDay_cancel:
                // Dismiss runs before the listener, so the dialog is already closing when the
                // listener is called.
                dismiss();
                if (listener != null) {
                    listener.onClick();
                }
                break;
        }
    }

    /**
     * Called only from the close image, not on a back-key cancel.
     */
    public interface OnDialogCloseListener {
        void onClick();
    }
}
