/*
 * Configures two alarm-off modes on one screen, chosen by the "type" extra: 3 means arithmetic,
 * and any other value means shaking. initDate fills zero settings with defaults. addView then
 * presets the difficulty tabs and the number wheel from mInfo. onTabSelect and onItemSelected
 * write the user's choices back into mInfo, and the base sure button returns it. Arithmetic uses
 * the mAdiffict and mAnumber fields, while shaking uses mSdiffict and mSnumber.
 */
package mellario.com.digitalclockdomo.activity.alarm_off;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.bean.AlarmCloseInfo;
import mellario.com.digitalclockdomo.utils.ResourceUtil;
import mellario.com.digitalclockdomo.view.MyLoopView;
import mellario.com.digitalclockdomo.view.loopview.OnItemSelectedListener;

public class ArithmeticOffActivity extends AlarmOffBasicActivity implements OnItemSelectedListener, OnTabSelectListener {

    private TextView mExpText, mNumberTxt, mTitleTxt;
    private Button mSimple, mMeddle, mDifft;
    /**
     * Type from the launching Intent; 3 selects arithmetic, and any other value, including the
     * default 0, selects shaking.
     */
    private int code;
    /**
     * Tab labels for the three arithmetic difficulties. Tab index i maps to difficulty i + 1.
     */
    private final String[] mTitles = {ResourceUtil.getString(R.string.alarm_clock_type_arithmetic2)
            , ResourceUtil.getString(R.string.alarm_clock_type_arithmetic3)
            , ResourceUtil.getString(R.string.alarm_clock_type_arithmetic4)};

    /**
     * Tab labels for the three shake difficulties, using the same index mapping.
     */
    private final String[] mShakeTitles = {ResourceUtil.getString(R.string.alarm_clock_type_shake3)
            , ResourceUtil.getString(R.string.alarm_clock_type_shake4)
            , ResourceUtil.getString(R.string.alarm_clock_type_shake5)};

    private MyLoopView myLoopView;

    /**
     * Starts this screen so that the edited AlarmCloseInfo comes back to the caller's
     * onActivityResult under requestCode.
     */
    public static void launchActivityForResult(Activity activity, int requestCode, int type, AlarmCloseInfo info) {
        Intent intent = new Intent(activity, ArithmeticOffActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("alarm_info", info);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initDate() {
        mInfo = getIntent().getParcelableExtra("alarm_info");
        code = getIntent().getIntExtra("type", 0);
        if (mInfo == null)
            mInfo = new AlarmCloseInfo();
        // Only zero values are replaced, so saved choices survive. Arithmetic defaults to
        // difficulty 2 and 1 problem; shaking defaults to difficulty 2 and 30 shakes. The fields
        // of the other mode are left untouched.
        if (code == 3) {
            if (mInfo.getmAdiffict() == 0)
                mInfo.setmAdiffict(2);
            if (mInfo.getmAnumber() == 0)
                mInfo.setmAnumber(1);
        } else {
            if (mInfo.getmSdiffict() == 0)
                mInfo.setmSdiffict(2);
            if (mInfo.getmSnumber() == 0)
                mInfo.setmSnumber(30);
        }
        // The type is written into mInfo even when mInfo came from the Intent.
        mInfo.setmType(code);
    }

    @Override
    protected View addView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inflated without a parent, so the layout params are set by hand on the next line.
        View view = LayoutInflater.from(this).inflate(R.layout.arithmetic_off_layout, null);
        view.setLayoutParams(lp);
        mSimple = view.findViewById(R.id.simple_btn);
        mSimple.setOnClickListener(this);
        mMeddle = view.findViewById(R.id.middle_btn);
        mMeddle.setOnClickListener(this);
        mDifft = view.findViewById(R.id.difficult_btn);
        mDifft.setOnClickListener(this);
        mExpText = view.findViewById(R.id.exp_txt);
        mTitleTxt = view.findViewById(R.id.middle_txt);
        myLoopView = view.findViewById(R.id.my_loop_view);
        // Wheel selections arrive in onItemSelected.
        myLoopView.setListener(this);
        myLoopView.setNotLoop();
        mNumberTxt = view.findViewById(R.id.number_txt);
        mNumberTxt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Digital-7Mono.ttf"));
        SegmentTabLayout tabLayout_1 = view.findViewById(R.id.tl_1);
        // Chooses the labels for the current mode; the tab index then mirrors the difficulty minus
        // one, so difficulty 2 opens on tab 1.
        tabLayout_1.setTabData(code== 3?mTitles : mShakeTitles);
        //默认
        if (code == 3)
            tabLayout_1.setCurrentTab(mInfo.getmAdiffict() == 0 ? 1 : mInfo.getmAdiffict() - 1);
        else
            tabLayout_1.setCurrentTab(mInfo.getmSdiffict() == 0? 1 : mInfo.getmSdiffict() -1);
        // Tab changes are delivered to onTabSelect, which maps tab i back to difficulty i + 1.
        tabLayout_1.setOnTabSelectListener(this);
        // Looks up the same id as the field above, so it is the same wheel object.
        MyLoopView myLoopView = view.findViewById(R.id.my_loop_view);
        // Wheel index is the count minus 1 for arithmetic (1 problem gives index 0) and the count
        // minus 10 for shaking (30 shakes gives index 20). onItemSelected applies the inverse.
        myLoopView.setCurrentPosition(code == 3 ? mInfo.getmAnumber() - 1: mInfo.getmSnumber() - 10);
        myLoopView.setStyle(code == 3? 5: 6);
        // Runs after mInfo holds its defaults, so the labels and the sample show the stored
        // choice.
        showView(code);
        return view;
    }

    /**
     * Fills the labels for the mode. For arithmetic, the sample expression follows the difficulty:
     * 0 or 1 gives a one-digit sum, 2 a two-digit sum, and anything else a three-digit sum. For
     * shaking, the count label is filled and the expression view is hidden.
     */
    private void showView(int code) {
        if (code == 3) {
            mNumberTxt.setText(R.string.alarm_clock_type_arithmetic1);
            mSimple.setText(R.string.alarm_clock_type_arithmetic2);
            mMeddle.setText(R.string.alarm_clock_type_arithmetic3);
            mDifft.setText(R.string.alarm_clock_type_arithmetic4);
            mTitleTxt.setText(R.string.alarm_clock_type_arithmetic5);
            mExpText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Digital-7Mono.ttf"));
            if (mInfo.getmAdiffict() == 0 || mInfo.getmAdiffict() == 1) {
                mExpText.setText("5+9=?");
            } else if (mInfo.getmAdiffict() == 2) {
                mExpText.setText("24+58=?");
            } else {
                mExpText.setText("345+543=?");
            }
        } else {
            // The format string receives the shake count as text, for example "30".
            mNumberTxt.setText(String.format(ResourceUtil.getString(R.string.alarm_clock_type_shake1), "" + mInfo.getmSnumber()));
            mSimple.setText(R.string.alarm_clock_type_shake3);
            mMeddle.setText(R.string.alarm_clock_type_shake4);
            mDifft.setText(R.string.alarm_clock_type_shake5);
            mTitleTxt.setText(R.string.alarm_clock_type_shake2);
            mExpText.setVisibility(View.GONE);
        }
    }

    @Override
    protected String setInfoText() {
        // Info text shown by the base class above the mode view, chosen by mode.
        return code == 3 ? ResourceUtil.getString(R.string.alarm_clock_cancel_arithmetic_title) : ResourceUtil.getString(R.string.alarm_clock_cancel_shake_title);
    }

    @Override
    protected String setTitle() {
        return code == 3 ? ResourceUtil.getString(R.string.alarm_clock_type_arithmetic) : ResourceUtil.getString(R.string.alarm_clock_type_shake);
    }

    //选择数字
    @Override
    public void onItemSelected(int index) {

        // Arithmetic stores index + 1 as the problem count without changing any label. Shaking
        // stores index + 10 and refreshes the count label, so index 20 becomes 30 shakes.
        if (code == 3) {
            mInfo.setmAnumber(index + 1);
        } else {
            mNumberTxt.setText(String.format(ResourceUtil.getString(R.string.alarm_clock_type_shake1), "" + (index + 10)));
            mInfo.setmSnumber(index + 10);
        }
    }

    //选择难易度
    @Override
    public void onTabSelect(int i) {
        // Tab i sets difficulty i + 1 for the current mode, and for arithmetic also swaps the
        // sample expression. Indices outside 0 to 2 are ignored.
        switch (i) {
            case 0:
                if (code == 3) {
                    mExpText.setText("5+9=?");
                    mInfo.setmAdiffict(1);
                } else {
                    mInfo.setmSdiffict(1);
                }
                break;
            case 1:

                if (code == 3) {
                    mExpText.setText("24+58=?");
                    mInfo.setmAdiffict(2);
                } else {
                    mInfo.setmSdiffict(2);
                }

                break;
            case 2:
                if (code == 3) {
                    mExpText.setText("345+543=?");
                    mInfo.setmAdiffict(3);
                }else {
                    mInfo.setmSdiffict(3);
                }
                break;
        }
    }

    /**
     * Reselecting the current tab changes nothing.
     */
    @Override
    public void onTabReselect(int i) {

    }
}
