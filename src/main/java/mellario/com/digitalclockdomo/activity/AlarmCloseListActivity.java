/*
 * Offers five ways to turn off an alarm and returns the user's pick to the caller.
 * launchActivityForResult passes in the current type and AlarmCloseInfo. onCreate reads these and
 * builds one row per type. onItemSelected remembers the picked row. Type 1 returns at once; types
 * 2 to 5 open their settings screen under REQUEST_CLOSE_SETTINGS. onActivityResult takes that
 * screen's AlarmCloseInfo and finishes through returnResult. For example, picking row 4 opens
 * QRcodeOffActivity with type 4. On RESULT_OK, its alarm_info replaces mInfo, and the result
 * carries type 4 with that row's icon and title.
 */
package mellario.com.digitalclockdomo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cysano.common.base.BaseActivity;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.activity.alarm_off.ArithmeticOffActivity;
import mellario.com.digitalclockdomo.activity.alarm_off.CharacterOffActivity;
import mellario.com.digitalclockdomo.activity.alarm_off.QRcodeOffActivity;
import mellario.com.digitalclockdomo.adapter.AlarmCloseListAdapter;
import mellario.com.digitalclockdomo.bean.AlarmCloseInfo;
import mellario.com.digitalclockdomo.bean.AlarmOffInfo;
import mellario.com.digitalclockdomo.utils.AlarmUtil;
import mellario.com.digitalclockdomo.utils.ResourceUtil;

/**
 * Picks how an alarm is turned off: 1 plain, 2 shake, 3 sums, 4 scan a code, 5 retype a text
 * (AlarmFragmentDialog's types). Types 2 to 5 first open their settings screen. The result
 * carries "title", "icon", "type" and the "alarm_info" the settings screen returned.
 */
public class AlarmCloseListActivity extends BaseActivity implements AlarmCloseListAdapter.OnItemClickListener {

    /**
     * Only settings results under this code are passed back to the caller.
     */
    private static final int REQUEST_CLOSE_SETTINGS = 100;

    /**
     * The close settings being edited. It is replaced by the settings screen's returned copy when
     * that screen answers RESULT_OK.
     */
    private AlarmCloseInfo mInfo;
    /**
     * mType, mIcon and mTitle hold the picked row while a settings screen is open, so returnResult
     * can still send them after onActivityResult.
     */
    private int mType;
    private int mIcon;
    private String mTitle;

    public static void launchActivityForResult(Activity activity, int requestCode, int type, AlarmCloseInfo info) {
        Intent intent = new Intent(activity, AlarmCloseListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("alarm_info", info);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_close_list);
        StatusBarUtil.setColorNoTranslucent(this, ResourceUtil.getColor(R.color.bar_color));
        setupToolbar();
        mInfo = getIntent().getParcelableExtra("alarm_info");
        // A missing extra gives a fresh AlarmCloseInfo, so the default path of onItemSelected can
        // always call setmType on it.
        if (mInfo == null) {
            mInfo = new AlarmCloseInfo();
        }

        // In type order, as the adapter numbers its rows.
        List<AlarmOffInfo> list = new ArrayList<>();
        list.add(new AlarmOffInfo(ResourceUtil.getString(R.string.alarm_clock_tipe_title), R.drawable.ic_defaul_little_white, ResourceUtil.getString(R.string.alarm_off_default_detail)));
        list.add(new AlarmOffInfo(ResourceUtil.getString(R.string.alarm_clock_type_shake), R.drawable.ic_shake_little_white, ResourceUtil.getString(R.string.alarm_clock_cancel_shake_title)));
        list.add(new AlarmOffInfo(ResourceUtil.getString(R.string.alarm_clock_type_arithmetic), R.drawable.ic_calculator_little_white, ResourceUtil.getString(R.string.alarm_clock_cancel_arithmetic_title)));
        list.add(new AlarmOffInfo(ResourceUtil.getString(R.string.alarm_clock_type_barcode), R.drawable.ic_bar_code_little_white, ResourceUtil.getString(R.string.alarm_clock_cancel_barcode_title)));
        list.add(new AlarmOffInfo(ResourceUtil.getString(R.string.alarm_clock_type_text), R.drawable.ic_wenzi_little_white, ResourceUtil.getString(R.string.alarm_clock_cancel_text_title)));
        AlarmCloseListAdapter adapter = new AlarmCloseListAdapter(list);
        // The caller's current type goes to the adapter; it is 0 when the caller passed no type.
        adapter.setType(getIntent().getIntExtra("type", 0));
        adapter.setOnItemClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.close_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        AlarmUtil.resetAlarmListener(this);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onItemSelected(int type, int icon, String title) {
        mType = type;
        mIcon = icon;
        mTitle = title;
        switch (type) {
            // Shake (2) and sums (3) both open ArithmeticOffActivity, which receives the type.
            case 2:
            case 3:
                ArithmeticOffActivity.launchActivityForResult(this, REQUEST_CLOSE_SETTINGS, type, mInfo);
                break;
            case 4:
                QRcodeOffActivity.launchActivityForResult(this, REQUEST_CLOSE_SETTINGS, type, mInfo);
                break;
            case 5:
                CharacterOffActivity.launchActivityForResult(this, REQUEST_CLOSE_SETTINGS, type, mInfo);
                break;
            // Type 1, or any other value, needs no settings. The type is written into mInfo and
            // the result goes back at once.
            default:
                mInfo.setmType(type);
                returnResult();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled settings screen, or one returning no data, sends nothing back. This screen
        // stays open for another pick.
        if (requestCode == REQUEST_CLOSE_SETTINGS && resultCode == RESULT_OK && data != null) {
            mInfo = data.getParcelableExtra("alarm_info");
            returnResult();
        }
    }

    /**
     * mInfo's own type is set here only on the default path. For types 2 to 5 it is whatever the
     * settings screen returned.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("title", mTitle);
        intent.putExtra("icon", mIcon);
        intent.putExtra("type", mType);
        intent.putExtra("alarm_info", mInfo);
        setResult(RESULT_OK, intent);
        // setResult comes before finish so the caller's onActivityResult receives the data.
        finish();
    }
}
