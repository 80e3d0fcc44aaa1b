/*
 * Runs the alarm-ringing screen as a DialogFragment, and the way it closes depends on a stored
 * challenge type: a plain close button, solving addition problems on a number keyboard, shaking
 * the device a set number of times, scanning a matching barcode, or retyping a given text. One of
 * the two setShowNoticeLaterButton overloads must be called before showing it, to fill mType and
 * the AlarmCloseInfo settings. onCreateView then builds the common views in initView and the
 * type-specific ones in createView. Solved challenges end through dismiss plus
 * AlarmUtil.closeDialog, and the plain close button ends through the close listener.
 */
package mellario.com.digitalclockdomo.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.List;

import mellario.com.digitalclockdomo.MyApplication;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.activity.alarm_off.ScanActivity;
import mellario.com.digitalclockdomo.bean.AlarmCloseInfo;
import mellario.com.digitalclockdomo.bean.AlarmItem;
import mellario.com.digitalclockdomo.listener.ShakeListener;
import mellario.com.digitalclockdomo.utils.AlarmUtil;
import mellario.com.digitalclockdomo.utils.CalendarUtil;
import mellario.com.digitalclockdomo.utils.ResourceUtil;

import org.litepal.crud.DataSupport;

public class AlarmFragmentDialog extends DialogFragment implements View.OnClickListener, NumberKeyboardView.OnNumberClickListener {
    private static final String TAG = AlarmFragmentDialog.class.getName();
    private View.OnClickListener mNoticeLaterListener;
    private View.OnClickListener mCloseListener;
    private boolean isShowNoticeLaterButton;
    private boolean mCanCancle;
    private EditText mEditText;
    private TextView mArithText;
    private TextView mInfoText;
    private String mTag = "";
    /**
     * Challenge type taken from the alarm: 2 shake, 3 arithmetic, 4 barcode, 5 text, and 0 and 1 a
     * plain close; other values add nothing beyond the common views.
     */
    private int mType = 0;
    private ImageView img;
    /**
     * Digits typed on the number keyboard so far, mirrored into mEditText.
     */
    private String mInput = "";
    /**
     * Expected answer: the sum for arithmetic, the stored code for scanning, or the stored text to
     * retype.
     */
    private String mCheckCode;
    private AlarmCloseInfo info;
    private Button closeAlarmBtn;
    /**
     * Problems or shakes left before the alarm closes, counted down to 0; a stored count of 0
     * starts it at 1.
     */
    private int times;
    /**
     * Set only by the AlarmItem overload; it only switches the image shown in initView.
     */
    private boolean isTimer;
    private ShakeListener mShakeListener;

    public AlarmFragmentDialog setOnCloseClick(View.OnClickListener onClickListener) {
        this.mCloseListener = onClickListener;
        return this;
    }

    public AlarmFragmentDialog setOnNoticeLaterClick(View.OnClickListener onClickListener) {
        this.mNoticeLaterListener = onClickListener;
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Stops the shake detector started in initShakeView, so it no longer updates views that
        // are being torn down.
        if (mShakeListener != null) {
            mShakeListener.stop();
            mShakeListener = null;
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.alarm_dialog, container, false);
        // After recreation, the fields filled by setShowNoticeLaterButton are read back from the
        // keys written in onSaveInstanceState.
        if (savedInstanceState != null) {
            isShowNoticeLaterButton = savedInstanceState.getBoolean("is_later_notice");
            mTag = savedInstanceState.getString("tag");
            mType = savedInstanceState.getInt("type");
            info = savedInstanceState.getParcelable("info");
            // Without saved settings, an empty record with an empty code is used; with an empty
            // code, the barcode check accepts any scan.
            if (info==null){
                info=new AlarmCloseInfo();
                info.setmCode("");
            }
        }
        // initView must run first, because createView uses the img, mInfoText and closeAlarmBtn
        // fields that initView looks up.
        initView(v);
        createView(v);

        return v;
    }

    /**
     * Adds the challenge views for mType on top of the common layout; types 0 and 1 just show the
     * image and hide the info text.
     */
    private void createView(View v) {
        switch (mType) {
            case 3:
                initArithOff(v);
                break;
            case 4:
                initQRCodeView(v);
                break;
            case 5:
                initCharacterView(v, R.layout.character_show_layout);
                break;
            case 2:
                initShakeView();
                break;
            case 0:
            case 1:
                img.setVisibility(View.VISIBLE);
                mInfoText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the number keyboard and the problem line, and hides the close button so that only
     * solved problems can end the alarm. It also writes the number of problems into the info text
     * with that number highlighted.
     */
    private void initArithOff(View view) {
        LinearLayout layout = view.findViewById(R.id.arith_layout);
        NumberKeyboardView mNkvKeyboard = view.findViewById(R.id.am_nkv_keyboard);
        mNkvKeyboard.setVisibility(View.VISIBLE);
        mNkvKeyboard.setOnNumberClickListener(this);
        layout.setVisibility(View.VISIBLE);
        mEditText = view.findViewById(R.id.arith_edit);
        mArithText = view.findViewById(R.id.arith_text);
        // A stored count of 0 still asks for one problem.
        times=info.getmAnumber()==0 ?1:info.getmAnumber();
        String tempTimes = String.format(ResourceUtil.getString(R.string.alarm_clock_type_arithmetic7), ""+info.getmAnumber()) + ResourceUtil.getString(R.string.alarm_clock_cancel);
        SpannableStringBuilder builder = new SpannableStringBuilder(tempTimes);
        // Locates the count inside the formatted text so the span covers its digits: one digit
        // below 10, two from 10 up. For example, a count of 12 found at index 5 gives a span from
        // 5 to 7.
        int index = tempTimes.indexOf("" + info.getmAnumber());
        if (info.getmAnumber() >= 10) {
            builder.setSpan(new ForegroundColorSpan(Color.WHITE), index, index + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(30, true), index, index + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(new ForegroundColorSpan(Color.WHITE), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(30, true), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mInfoText.setText(builder);
        closeAlarmBtn.setVisibility(View.GONE);
        generateArithmetic();
    }

    /**
     * Picks two random operands whose range follows the arithmetic difficulty, and stores their
     * sum as the expected answer.
     */
    private void generateArithmetic() {
        int first;
        int second;
        if (info.getmAdiffict()==0 || info.getmAdiffict()==2) {
            // Math.random() is in [0,1), so this gives 1 to 100; a draw of 0.537 gives 54.7, which
            // the cast turns into 54.
            first = (int) (Math.random() * 100 + 1);
            second = (int) (Math.random() * 100 + 1);
        } else if (info.getmAdiffict()==1){
            first = (int) (Math.random() * 10 + 1);
            second = (int) (Math.random() * 10 + 1);
        }else {
            first = (int) (Math.random() * 1000 + 1);
            second = (int) (Math.random() * 1000 + 1);
        }
        // The answer is kept as a string because checkCode compares it with the typed text.
        mCheckCode = "" +(first+second);
        mArithText.setText(first + "+" + second + "=");
    }

    /**
     * Shows the shake image and count, hides the close button and starts a ShakeListener whose
     * speed threshold follows the shake difficulty. Each detected shake lowers times and redraws
     * the count.
     */
    private void initShakeView() {
        img.setVisibility(View.VISIBLE);
        img.setImageResource(R.mipmap.ic_shake_close);
        String tempTimes = String.format(ResourceUtil.getString(R.string.alarm_clock_type_shake1), "" + info.getmSnumber()) + ResourceUtil.getString(R.string.alarm_clock_cancel);
        SpannableStringBuilder builder = new SpannableStringBuilder(tempTimes);
        int index = tempTimes.indexOf("" + info.getmSnumber());
        builder.setSpan(new ForegroundColorSpan(Color.WHITE), index, index + ("" + info.getmSnumber()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(30, true), index, index + ("" + info.getmSnumber()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mInfoText.setText(builder);
        closeAlarmBtn.setVisibility(View.GONE);
        // Held in a final local for the callback and in mShakeListener so that onDestroyView can
        // stop it.
        final ShakeListener listener=new ShakeListener(MyApplication.getContext());
        mShakeListener = listener;
        // Difficulty 0 or 2 maps to threshold 2, difficulty 1 to threshold 1, and anything else to
        // 3.
        if (info.getmSdiffict()==0 || info.getmSdiffict()==2) {
            listener.setSpeedShreshold(2);
        } else if (info.getmSdiffict()==1){
            listener.setSpeedShreshold(1);
        }else {
            listener.setSpeedShreshold(3);
        }
        times=info.getmSnumber() == 0 ? 1 : info.getmSnumber();
        listener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                // Example: with 30 required shakes, the text shows 29 after the first shake, and
                // the span shrinks from two digits to one once times drops below 10.
                times--;
                String tempTimes = String.format(ResourceUtil.getString(R.string.alarm_clock_type_shake1), "" + times) + ResourceUtil.getString(R.string.alarm_clock_cancel);
                SpannableStringBuilder builder = new SpannableStringBuilder(tempTimes);
                int index = tempTimes.indexOf("" + times);
                if (times >= 10) {
                    builder.setSpan(new AbsoluteSizeSpan(30, true), index, index + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(Color.WHITE), index, index + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.setSpan(new AbsoluteSizeSpan(30, true), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(Color.WHITE), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mInfoText.setText(builder);
                // At zero the detector is stopped and the alarm closed. If the fragment has no
                // manager, dismiss is not called and the close button is shown instead.
                if (times == 0) {
                    listener.stop();
                    AlarmUtil.closeDialog(MyApplication.getContext());
                    if (getFragmentManager() == null) {
                        closeAlarmBtn.setVisibility(View.VISIBLE);
                    } else {
                        dismiss();
                    }
                }
            }
        });
    }


    /**
     * Inflates the given layout into add_layout, shows the stored text in code_text and makes that
     * text the expected answer; the right button then compares it with what was typed into
     * edit_text.
     */
    private void initCharacterView(View v, int layout) {
        LinearLayout mAddLayout = v.findViewById(R.id.add_layout);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(MyApplication.getContext()).inflate(layout, null);
        view.setLayoutParams(lp);
        mInfoText.setText(ResourceUtil.getString(R.string.alarm_clock_cancel_text_title));
        mCheckCode = info.getmCtext();
        mEditText = view.findViewById(R.id.edit_text);
        TextView codetxt = view.findViewById(R.id.code_text);
        codetxt.setText(mCheckCode);
        mAddLayout.addView(view);
    }

    /**
     * Shows the barcode image and prompt, expects the stored code, and relabels the close button,
     * which then starts a scan in onClick.
     */
    private void initQRCodeView(View v) {
        mInfoText.setText(ResourceUtil.getString(R.string.alarm_clock_cancel_barcode_title));
        img.setVisibility(View.VISIBLE);
        img.setImageResource(R.mipmap.ic_barcode_close);
        mCheckCode = info.getmCode();
        closeAlarmBtn.setText(ResourceUtil.getString(R.string.alarm_clock_type_barcode7));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The no-title feature is requested before calling super, because DialogFragment's
        // onActivityCreated sets the fragment view as the dialog content, and features cannot be
        // requested after that.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(savedInstanceState);
        // A transparent background and a full-screen layout let the alarm layout cover the whole
        // window.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    /**
     * Looks up the views shared by every type, shows the current time in a typeface built from an
     * asset font file, hides the later button unless the alarm allows it, and shows the alarm's
     * tag.
     */
    private void initView(View rootView) {
        Button noticeLaterBtn = rootView.findViewById(R.id.left_btn);
        noticeLaterBtn.setOnClickListener(this);
        TextView timeTxt = rootView.findViewById(R.id.time_txt);
        timeTxt.setTypeface(Typeface.createFromAsset(MyApplication.getContext().getAssets(),
                "fonts/Digital-7Mono.ttf"));
        timeTxt.setText(CalendarUtil.getCurrentTime());
        closeAlarmBtn = rootView.findViewById(R.id.right_btn);
        closeAlarmBtn.setOnClickListener(this);
        noticeLaterBtn.setVisibility(isShowNoticeLaterButton ? View.VISIBLE : View.GONE);
        img = rootView.findViewById(R.id.img);
        if (isTimer) {
            img.setImageResource(R.drawable.daoji);
        }
        TextView textView = rootView.findViewById(R.id.tag_text);
        mInfoText = rootView.findViewById(R.id.info_text);
        // tag_text may be absent from the layout, and a null or empty tag shows nothing.
        if (textView != null) {
            textView.setText(TextUtils.isEmpty(mTag) ? "" : mTag);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the fields that the restore path in onCreateView reads. times is copied into the
        // record's arithmetic count, so a restored arithmetic challenge resumes with the problems
        // still remaining.
        outState.putBoolean("is_later_notice", isShowNoticeLaterButton);
        outState.putString("tag", mTag);
        outState.putInt("type", mType);
        outState.putInt("times", times);
        info.setmAnumber(times);
        outState.putParcelable("info", info);
        super.onSaveInstanceState(outState);
    }

    /**
     * Sets up the dialog for a ringing alarm. It copies the alarm's flags and type, then loads the
     * close settings by record id, falls back to the list entry at position id - 1, and finally
     * falls back to defaults: one problem at difficulty 1, 30 shakes at difficulty 1 and empty
     * text. The dialog cannot be cancelled.
     */
    public AlarmFragmentDialog setShowNoticeLaterButton(AlarmItem item, boolean isTimer) {
        isShowNoticeLaterButton = item.isNoticeLater();
        mTag = item.getTag();
        this.isTimer = isTimer;
        mType = item.getAlarmType();
        info= DataSupport.find(AlarmCloseInfo.class, item.getId());
        if (info==null){
            List<AlarmCloseInfo> list=DataSupport.findAll(AlarmCloseInfo.class);
            // Example: an item with id 3 takes the third stored record when at least three exist.
            if (list!=null && list.size()>0 &&item.getId()-1<list.size()){
                info=list.get(item.getId()-1);
            }
        }
        if (info==null){
            info=new AlarmCloseInfo();
            info.setmAdiffict(1);
            info.setmAnumber(1);
            info.setmSnumber(30);
            info.setmSdiffict(1);
            info.setmCtext("");
        }
        setCancelable(false);
        return this;
    }

    /**
     * Sets up the dialog directly from a close-settings record, using its type. Unlike the alarm
     * overload, it leaves the later-button flag and tag untouched and allows cancelling.
     */
    public AlarmFragmentDialog setShowNoticeLaterButton(AlarmCloseInfo item) {
        mType = item.getmType();
        info = item;
        setCancelable(true);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The later button runs its listener and shows a toast only when a listener is set,
            // and then always dismisses.
            case R.id.left_btn:
                if (mNoticeLaterListener != null) {
                    mNoticeLaterListener.onClick(v);
                    Toast.makeText(MyApplication.getContext(), "距离下次响铃还有10分钟", Toast.LENGTH_SHORT).show();
                }
                dismiss();
                break;
            case R.id.right_btn:
                // Type 4 opens the ZXing scanner with ScanActivity as its capture screen on camera
                // 0; the outcome comes back in onActivityResult.
                if (mType == 4) {
                    IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
                    integrator.setPrompt(ResourceUtil.getString(R.string.alarm_clock_type_barcode1));
                    integrator.setCameraId(0);
                    integrator.setBeepEnabled(true);
                    integrator.setBarcodeImageEnabled(true);
                    integrator.setCaptureActivity(ScanActivity.class);
                    integrator.initiateScan();
                } else if (mType == 5) {
                    if (mEditText.getText().toString().equals(mCheckCode)){
                        closeAlarm(v);
                    }else {
                        Toast.makeText(MyApplication.getContext(), R.string.alarm_clock_result_error, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    closeAlarm(v);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses first and then notifies the close listener; unlike the solved-challenge paths, it
     * does not call AlarmUtil.closeDialog itself.
     */
    private void closeAlarm(View v) {
        dismiss();
        if (mCloseListener != null) {
            mCloseListener.onClick(v);
        }
    }

    /**
     * Called from the keyboard's commit key. A correct sum lowers times and either ends the alarm
     * at zero or clears the input and poses a new problem with the updated count. A wrong answer
     * only shows an error toast and keeps the input.
     */
    private void checkCode() {
        if (mEditText.getText().toString().equals(mCheckCode)) {
            times--;
            if (times == 0) {
                dismiss();
                AlarmUtil.closeDialog(MyApplication.getContext());
            } else {
                mEditText.setText("");
                mInput = "";
                generateArithmetic();
                String tempTimes = String.format(ResourceUtil.getString(R.string.alarm_clock_type_arithmetic7), "" + times) + ResourceUtil.getString(R.string.alarm_clock_cancel);
                SpannableStringBuilder builder = new SpannableStringBuilder(tempTimes);
                int index = tempTimes.indexOf("" + times);
                if (times >= 10) {
                    builder.setSpan(new AbsoluteSizeSpan(30, true), index, index + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(Color.WHITE), index, index + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.setSpan(new AbsoluteSizeSpan(30, true), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(Color.WHITE), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mInfoText.setText(builder);
            }

        } else {
            Toast.makeText(MyApplication.getContext(), R.string.alarm_clock_result_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNumberReturn(String number) {
        // Appends the pressed digit to mInput and moves the cursor to the end of the shown text.
        mInput = mInput + number;
        mEditText.setText(mInput);
        mEditText.setSelection(mEditText.getText().toString().length());
    }

    @Override
    public void onNumberDelete() {
        // Deleting from one digit or from an empty input leaves an empty string, so substring
        // never gets a negative end index.
        if (mInput.length() <= 1) {
            mInput = "";
        } else {
            mInput = mInput.substring(0, mInput.length() - 1);
        }
        mEditText.setText(mInput);
    }

    @Override
    public void onNumberCommit() {
        checkCode();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanResult != null) {
                if (scanResult.getContents().equals(mCheckCode) || TextUtils.isEmpty(mCheckCode)) {
                    dismiss();
                    AlarmUtil.closeDialog(MyApplication.getContext());
                } else {
                    Toast.makeText(MyApplication.getContext(), R.string.alarm_clock_type_barcode5, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(MyApplication.getContext(), ResourceUtil.getString(R.string.alarm_clock_type_barcode6), Toast
                        .LENGTH_LONG).show();
            }
        }
    }
}
