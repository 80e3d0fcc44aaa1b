/*
 * Sets up the typed-text alarm-off mode, where the user enters a phrase of at least 10 characters.
 * initDate takes the passed settings or creates new ones with empty text. addView prefills the
 * editor from mInfo. onClick replaces the base handler: both buttons check the length before
 * copying the text into mInfo for the preview or the result.
 */
package mellario.com.digitalclockdomo.activity.alarm_off;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.bean.AlarmCloseInfo;
import mellario.com.digitalclockdomo.utils.AlarmUtil;
import mellario.com.digitalclockdomo.utils.ResourceUtil;

public class CharacterOffActivity extends AlarmOffBasicActivity {


    private EditText mEditText;


    public static void launchActivityForResult(Activity activity, int requestCode, int type, AlarmCloseInfo info){
        Intent intent = new Intent(activity, CharacterOffActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("alarm_info", info);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initDate() {
        // When no settings are passed, the text starts as an empty string, so setText in addView
        // gets a non-null value.
        if ( getIntent().getParcelableExtra("alarm_info")== null ){
            mInfo = new AlarmCloseInfo();
            mInfo.setmCtext("");
        }else {
            mInfo = getIntent().getParcelableExtra("alarm_info");
        }
        // The type is recorded on both paths.
        mInfo.setmType(getIntent().getIntExtra("type", 0));
    }

    @Override
    protected View addView() {

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.character_off_layout, null);
        view.setLayoutParams(lp);
        mEditText = view.findViewById(R.id.edit_text);
        mEditText.setText(mInfo.getmCtext());
        // With saved text, the cursor goes to the end so typing continues after it.
        if (!TextUtils.isEmpty(mInfo.getmCtext())) {
            mEditText.setSelection(mEditText.getText().toString().length());
        }
        return view;
    }

    @Override
    protected String setInfoText() {
        return ResourceUtil.getString(R.string.alarm_clock_cancel_text_title);
    }

    @Override
    protected String setTitle() {
        return  ResourceUtil.getString(R.string.alarm_clock_type_text);
    }

    /**
     * Does not call the base onClick, so the length check and the copy of the text apply to both
     * buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_button:
                // Length counts every character, spaces included. A 9-character entry only shows
                // the toast and leaves mInfo unchanged.
                if (mEditText.getText().length()<10){
                    Toast.makeText(this, R.string.alarm_clock_cancel_text_title1,Toast.LENGTH_SHORT).show();
                }else {
                    mInfo.setmCtext(mEditText.getText().toString());
                    AlarmUtil.showAlarmDialog(this, mInfo);
                }
                break;
            case R.id.sure_button:
                // Same check as the preview, so a short text is never returned as the result.
                if (mEditText.getText().length()<10){
                    Toast.makeText(this, R.string.alarm_clock_cancel_text_title1,Toast.LENGTH_SHORT).show();
                }else {
                    // The text is copied into mInfo only at this point, so edits are not kept if
                    // the screen is left another way.
                    mInfo.setmCtext(mEditText.getText().toString());
                    Intent intent  = new Intent();
                    intent.putExtra("alarm_info", mInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }
}
