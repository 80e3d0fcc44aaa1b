/*
 * Lets the user choose hours of the day for an hourly chime and keeps three stores in step: the
 * selected hour labels in shared preferences, one AlarmItem database row per hour, and the alarm
 * scheduled through AlarmUtil. Two six-column grids show hours 1–12 and 13–24 and share one click
 * listener and one reminderTimes list. Selecting an hour adds it, creates or re-enables its row,
 * schedules its alarm and plays that hour's chime. Deselecting removes it, turns the row's alarm
 * off, cancels it and stops playback. After each click the tip text is recomputed and the list is
 * saved.
 */
package mellario.com.digitalclockdomo.timreminder;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.adapter.BottomTabbarAdapter;
import mellario.com.digitalclockdomo.bean.AlarmItem;
import mellario.com.digitalclockdomo.utils.AlarmUtil;
import mellario.com.digitalclockdomo.utils.AutoRunUtils;
import mellario.com.digitalclockdomo.utils.MusicPlayUtil;
import mellario.com.digitalclockdomo.utils.ResourceUtil;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;

import org.litepal.crud.DataSupport;

public class ReminderActivity extends AppCompatActivity {

    private RecyclerView amRecyclerView;
    private RecyclerView pmRecyclerView;
    /**
     * Selected hours as the grid labels "1" to "24"; initUiView replaces this list with the stored
     * one and hands it to both adapters.
     */
    private List<String> reminderTimes=new ArrayList<>();//保存的选择时间
    public static String REMINDER_TIMES_KEY ="REMINDER_TIMES_KEY_";
    /**
     * Base for chime alarm ids: hour h uses reminderId + h, so hour 7 is 200007 and hour 24 is
     * 200024.
     */
    public static final int reminderId=20*10000;
    private static final String TAG=ReminderActivity.class.getSimpleName();
    private TextView tipeInfor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        StatusBarUtil.setColorNoTranslucent(this, ResourceUtil.getColor(R.color.bar_color));
        setupToolbar();
        initUiView();
        // The permission prompt opens on every launch until "open_permission" reads 1.
        if (SharePreferenceUtil.getInt("open_permission") != 1) {
            AutoRunUtils.openPermission(this);
        }
    }

    /**
     * Uses startActivity, so no result comes back to the caller.
     */
    public static void launchActivityForResult(Activity mContext) {
        Intent intent = new Intent(mContext, ReminderActivity.class);
        mContext.startActivity(intent);
    }

    private void setupToolbar() {
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reminder_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true only for the ring-tone item; every other item takes the superclass result.
        boolean b=true;
        switch (item.getItemId()) {
            case R.id.reminder_lingsheng:
                setAlarmTone();
                break;
            case android.R.id.home:
                onBackPressed();
                // falls through to the default handling
                default:
                    b= super.onOptionsItemSelected(item);
        }
        return b;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The list is saved here after super, and it is also saved after every click.
        SharePreferenceUtil.putList(REMINDER_TIMES_KEY, reminderTimes);
    }

    private void setAlarmTone() {
        Intent i = new Intent(this, RingTypeSelectActivity.class);
        startActivity(i);
    }

    private void initUiView() {
        tipeInfor =  findViewById(R.id.reminder_text_infor);
        // The tip view is hidden, though changeTextInfor still sets its text.
        tipeInfor.setVisibility(View.GONE);
        reminderTimes = SharePreferenceUtil.getList(REMINDER_TIMES_KEY);
        // Six columns split each twelve-hour array into two rows.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 6);
        String[] arr = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
        amRecyclerView =  findViewById(R.id.reminder_am_recyclerView);
        BottomTabbarAdapter adapter = new BottomTabbarAdapter(true, this, arr);
        adapter.setmReminderSelectTimmes(reminderTimes);
        adapter.setOnItemClickListener(onItemClickListener);
        amRecyclerView.setAdapter(adapter);
        amRecyclerView.setLayoutManager(linearLayoutManager);
        amRecyclerView.setNestedScrollingEnabled(false);

        GridLayoutManager linearLayoutManager1 = new GridLayoutManager(this, 6);
        String[] arr1 = {"13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24"};
        pmRecyclerView =  findViewById(R.id.reminder_pm_recyclerView);
        BottomTabbarAdapter adapter1 = new BottomTabbarAdapter(true, this, arr1);
        adapter1.setmReminderSelectTimmes(reminderTimes);
        adapter1.setOnItemClickListener(onItemClickListener);
        pmRecyclerView.setAdapter(adapter1);
        pmRecyclerView.setLayoutManager(linearLayoutManager1);
        pmRecyclerView.setNestedScrollingEnabled(false);
        changeTextInfor();
    }

    BottomTabbarAdapter.OnItemClickListener onItemClickListener = new BottomTabbarAdapter.OnItemClickListener() {
        @Override
        public void onItemSelected(int position, String title, boolean isSelect) {
            // The hour string serves as the list entry, the offset of the alarm id and the chime
            // asset name.
            if (reminderTimes != null) {
                if (isSelect == true) {
                    // Only an hour not yet in the list touches the database and alarms; the chime
                    // below plays on every select.
                    if (!reminderTimes.contains(title)) {
                        reminderTimes.add(title);

                        int alarmId = reminderId + Integer.valueOf(title);
                        List<AlarmItem> items_s = DataSupport.where("alarmId = ?", alarmId + "").find(AlarmItem.class);
                        if (items_s != null && items_s.size() > 0) {
                            items_s.get(0).setAlarmOn(true);
                            items_s.get(0).updateAll("alarmId = ?", items_s.get(0).getId() + "");
                            AlarmUtil.setAlarm(ReminderActivity.this, items_s.get(0));
                        } else {
                            // The hour in minutes: "13" gives 780 and "24" gives 1440.
                            int time = Integer.valueOf(title) * 60;
                            // Day indexes 0 to 6, so the alarm repeats on all seven days.
                            String repeat = "0 1 2 3 4 5 6";
                            AlarmItem item = new AlarmItem(alarmId);
                            item.setTime(time);
                            // The tag pads single-digit hours, e.g. 整点报时07 for hour 7.
                            if (Integer.valueOf(title) <= 9) {
                                item.setTag("整点报时0" + title);
                            } else {
                                item.setTag("整点报时" + title);
                            }
                            item.setRepeatDay(repeat);
                            item.setAlarmOn(true);
                            item.save();
                            AlarmUtil.setAlarm(ReminderActivity.this, item);
                        }

                    }
                    getAssetFile(title);
                } else {
                    if (reminderTimes.contains(title)) {
                        reminderTimes.remove(title);
                        int alarmId = reminderId + Integer.valueOf(title);
                        List<AlarmItem> items_s = DataSupport.where("alarmId = ?", alarmId + "").find(AlarmItem.class);
                        if ((items_s.size() > 0)) {
                            // In LitePal, setToDefault marks isAlarmOn so that the following
                            // updateAll writes the column's default value.
                            items_s.get(0).setToDefault("isAlarmOn");
                            items_s.get(0).updateAll("alarmId = ?", items_s.get(0).getId() + "");
                            AlarmUtil.removeAlarm(ReminderActivity.this, items_s.get(0));
                        }
                    }
                    // Playback stops on any deselect, whatever is playing.
                    MusicPlayUtil.getInstance().stopMusic();
                }
                // Runs in both branches, so the tip and the stored list match reminderTimes after
                // each click.
                changeTextInfor();
                SharePreferenceUtil.putList(REMINDER_TIMES_KEY, reminderTimes);
            }
        }
    };

    private void changeTextInfor() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // 25 is above every label and marks "no hour found"; minM tracks the earliest selected
        // hour after now, and minPm the earliest one before now.
        int minM = 25;
        int minPm = 25;
        if (reminderTimes.size() > 0) {
            for (String tim : reminderTimes) {
                // The current hour falls in neither branch. At 14:00 with {9, 16, 20} the tip
                // shows 16; with {9, 11} it wraps to 9; with only {14} it shows 14. "24" is later
                // than any HOUR_OF_DAY value (0–23).
                if (Integer.valueOf(tim) > hour) {
                    minM = Math.min(Integer.valueOf(tim), minM);
                } else if (Integer.valueOf(tim) < hour) {
                    minPm = Math.min(Integer.valueOf(tim), minPm);
                }
            }
            String tip;
            if (minM < 25) {
                tip= String.format(ResourceUtil.getString(R.string.reminder_infor), minM);
            } else {
                tip= String.format(ResourceUtil.getString(R.string.reminder_infor), minPm < 25 ? minPm : hour);
            }
            tipeInfor.setText(tip);
        } else {
            // An empty selection shows a blank placeholder instead of an hour.
            tipeInfor.setText(String.format(ResourceUtil.getString(R.string.reminder_infor),"_ _"));
        }
    }

    /**
     * Picks the chime asset for an hour padded to two digits. If RING_PATH is set, the name is
     * RING_PATH + "07.m4a"; otherwise the prefix comes from hasLocaleRing. A missing file is only
     * logged and nothing plays.
     */
    private void getAssetFile(String title) {
        AssetManager am = getAssets();
        // Pads to two digits, so "7" maps to the file ending in 07.
        if(Integer.valueOf(title)<=9){
            title="0"+title;
        }
        String fileName;
        if(TextUtils.isEmpty(SharePreferenceUtil.getString("RING_PATH"))){
            GlobalConfigure.getInstance();
            fileName = GlobalConfigure.hasLocaleRing() + title + ".m4a";//保存的钟声路径
        }else{
            fileName = SharePreferenceUtil.getString("RING_PATH") + title + ".m4a";//保存的钟声路径
        }

        try {
            // openFd works only on assets stored uncompressed and throws an IOException otherwise,
            // which the catch below receives.
            AssetFileDescriptor afd = am.openFd(fileName);
            MusicPlayUtil.getInstance().startRes(afd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
