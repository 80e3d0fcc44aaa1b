package mellario.com.digitalclockdomo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.cysano.common.base.BaseActivity;
import com.jaeger.library.StatusBarUtil;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.adapter.AlarmMenuAdapter;
import mellario.com.digitalclockdomo.bean.AlarmCloseInfo;
import mellario.com.digitalclockdomo.bean.AlarmItem;
import mellario.com.digitalclockdomo.timreminder.ReminderActivity;
import mellario.com.digitalclockdomo.utils.AlarmUtil;
import mellario.com.digitalclockdomo.utils.ResourceUtil;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;

/**
 * The list of alarms: add and edit through AddAlarmActivity, switch on and off, delete. Each change
 * is stored, set in or removed from AlarmManager, and answered with RESULT_OK so the caller
 * refreshes its next-alarm display. AlarmService also opens it for a ringing alarm when no screen
 * of the app is shown ("IS_FROM_BACKGROUND").
 */
public class AlarmMenuActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_ADD_ALARM = 100;
    private static final int REQUEST_EDIT_ALARM = 101;

    private AlarmMenuAdapter mAdapter;
    private List<AlarmItem> mAlarmItems;
    private int mEditPosition;

    public static void launchActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AlarmMenuActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_menu);
        StatusBarUtil.setColorNoTranslucent(this, ResourceUtil.getColor(R.color.bar_color));
        setupToolbar();
        findViewById(R.id.add_alarm_btn).setOnClickListener(this);

        mAdapter = new AlarmMenuAdapter();
        mAdapter.setOnClickListener(new AlarmMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, AlarmItem item) {
                mEditPosition = pos;
                Intent intent = new Intent(AlarmMenuActivity.this, AddAlarmActivity.class);
                intent.putExtra(AddAlarmActivity.UPDATE_ALARM_INFO, item);
                startActivityForResult(intent, REQUEST_EDIT_ALARM);
            }
        });
        mAdapter.setOnDeleteClickListener(new AlarmMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, AlarmItem item) {
                AlarmUtil.removeAlarm(AlarmMenuActivity.this, item);
                DataSupport.deleteAll(AlarmItem.class, "alarmId = ?", "" + item.getId());
                mAdapter.deleteItem(pos);
                setResult(RESULT_OK);
            }
        });
        mAdapter.setOnCheckedChangeListener(new AlarmMenuAdapter.OnCheckChangeListener() {
            @Override
            public void onCheckChange(int pos, AlarmItem item, boolean isChecked) {
                // Binding a row also sets its switch, to the state already stored.
                if (item.isAlarmOn() == isChecked) {
                    return;
                }
                item.setAlarmOn(isChecked);
                item.save();
                if (isChecked) {
                    AlarmUtil.setAlarm(AlarmMenuActivity.this, item);
                } else {
                    AlarmUtil.removeAlarm(AlarmMenuActivity.this, item);
                }
                setResult(RESULT_OK);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.alarm_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

        // The hourly chimes share the table (ids from ReminderActivity.reminderId on) and are not
        // listed here.
        mAlarmItems = new ArrayList<>();
        for (AlarmItem item : DataSupport.findAll(AlarmItem.class)) {
            if (item.getId() < ReminderActivity.reminderId) {
                mAlarmItems.add(item);
            }
        }
        mAdapter.updateList(mAlarmItems);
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
    protected void onResume() {
        super.onResume();
        // AlarmService started this screen for a ringing alarm, which it hands on: show its dialog
        // over it, also on the lock screen. Without an alarm a plain dialog still stops the sound.
        if (SharePreferenceUtil.getInt("IS_FROM_BACKGROUND") == 1) {
            SharePreferenceUtil.putInt("IS_FROM_BACKGROUND", 0);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            AlarmItem item = getIntent().getParcelableExtra(Constants.ALARM_ITEM);
            if (item == null) {
                item = new AlarmItem(Integer.MAX_VALUE);
                item.setTag(ResourceUtil.getString(R.string.alarm_clock));
            }
            AlarmUtil.showAlarmDialog(this, item, false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_alarm_btn) {
            AddAlarmActivity.launchActivityForResult(this, REQUEST_ADD_ALARM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        AlarmCloseInfo info = data.getParcelableExtra("alarm_info");
        if (requestCode == REQUEST_ADD_ALARM) {
            AlarmItem item = data.getParcelableExtra(AddAlarmActivity.ADD_NEW_ALARM);
            // The alarm's id is the row id of its close info, by which AlarmFragmentDialog and
            // AddAlarmActivity find it. Close infos are never deleted, so the next row id is the
            // count + 1.
            int id = DataSupport.findAll(AlarmCloseInfo.class).size() + 1;
            info.setmId(id);
            info.save();
            item.setAlarmId(id);
            item.save();
            AlarmUtil.setAlarm(this, item);
            mAdapter.addItem(item);
            setResult(RESULT_OK);
        } else if (requestCode == REQUEST_EDIT_ALARM) {
            AlarmItem item = data.getParcelableExtra(AddAlarmActivity.UPDATE_ALARM_INFO);
            info.update(item.getId());
            // The listed item was read from the table, so save() rewrites its row whole.
            AlarmItem stored = mAlarmItems.get(mEditPosition);
            stored.copy(item);
            stored.save();
            mAdapter.notifyItemChanged(mEditPosition);
            // An edited alarm is on again (AlarmItem's constructor); this replaces its old time.
            AlarmUtil.setAlarm(this, stored);
            setResult(RESULT_OK);
        }
    }
}
