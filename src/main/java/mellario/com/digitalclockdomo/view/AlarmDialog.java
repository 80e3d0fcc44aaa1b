/*
 * Shows a full-screen alarm dialog from the alarm_dialog layout with two buttons: the left one for
 * a later notice and the right one for closing. Callers register optional click listeners through
 * the chainable setters before showing it. onCreate wires both buttons to the dialog itself, and
 * onClick forwards each press to the matching listener and then dismisses the dialog.
 */
package mellario.com.digitalclockdomo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import mellario.com.digitalclockdomo.R;

public class AlarmDialog extends Dialog implements View.OnClickListener {
    private View.OnClickListener mNoticeLaterListener;
    private View.OnClickListener mCloseListener;

    public AlarmDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    public AlarmDialog setOnCloseClick(View.OnClickListener onClickListener) {
        this.mCloseListener = onClickListener;
        return this;
    }

    public AlarmDialog setOnNoticeLaterClick(View.OnClickListener onClickListener) {
        this.mNoticeLaterListener = onClickListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key and outside touches do nothing, so the dialog only goes away through one of
        // its two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // The no-title feature must be requested before setContentView below, or the window
            // rejects it.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.alarm_dialog);
        // Color 0 is fully transparent, so the layout draws its own backdrop across the whole
        // screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initView();
    }

    private void initView() {
        Button noticeLaterBtn = findViewById(R.id.left_btn);
        noticeLaterBtn.setOnClickListener(this);
        Button closeAlarmBtn = findViewById(R.id.right_btn);
        closeAlarmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // A missing listener is skipped, but the dialog still dismisses.
                if (mNoticeLaterListener != null) {
                    mNoticeLaterListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.right_btn:
                if (mCloseListener != null) {
                    mCloseListener.onClick(v);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


}
