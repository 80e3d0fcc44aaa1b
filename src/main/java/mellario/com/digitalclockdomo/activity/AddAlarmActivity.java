/*
 * Screen for creating a new alarm or editing an existing one, returning the result to the caller
 * instead of saving it here. An AlarmItem passed under UPDATE_ALARM_INFO switches it to edit mode,
 * and the matching AlarmCloseInfo is then loaded from the LitePal database. A RecyclerView shows a
 * TimePickerView header and six setting rows. Taps on the rows, dialogs and the results of child
 * screens write into the fields below and refresh each row's subtitle. Saving packs those fields
 * into a new AlarmItem and sends it back with an AlarmCloseInfo under "alarm_info". Choosing a
 * ringtone first needs storage permission (request 201) and then opens RingToneSelectActivity
 * (request 100); choosing the close method opens AlarmCloseListActivity (request 101).
 */
package mellario.com.digitalclockdomo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.StatusBarUtil;
import com.cysano.common.ad.widget.AdButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mellario.com.digitalclockdomo.Floating.FloatActionController;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.adapter.MyListAdapter;
import mellario.com.digitalclockdomo.bean.AlarmCloseInfo;
import mellario.com.digitalclockdomo.bean.AlarmItem;
import mellario.com.digitalclockdomo.bean.SimpleArrowItem;
import mellario.com.digitalclockdomo.bean.SimpleSwitchItem;
import mellario.com.digitalclockdomo.bean.SimpleTitleItem;
import mellario.com.digitalclockdomo.utils.AlarmUtil;
import mellario.com.digitalclockdomo.utils.ResourceUtil;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;
import mellario.com.digitalclockdomo.view.TimePickerView;

import org.litepal.crud.DataSupport;

public class AddAlarmActivity extends AppBaseActivity implements View.OnClickListener, MyListAdapter.OnItemClickListener, TimePickerView.OnTimePickerListener{

    private static final String TAG = AddAlarmActivity.class.getName();

    //当前屏幕的方向
    private int currentOrientation;

    private AlarmItem mAlarmItem; //传进来的对象，有就是更新操作

    private String ringtonePath;

    private boolean isNoticeLater, isVibrator;
    private MyListAdapter myListAdapter;
    /**
     * Alarm time in minutes since midnight, built as hour * 60 + minute; for example 7:30 gives
     * 450.
     */
    private int time;
    /**
     * Adapter position of the last ringtone or close-method row tapped; onActivityResult uses it
     * to update that row's subtitle, since both rows share this one field.
     */
    private int mPosition;
    private String tag;

    private String closeTitle;
    private int icon;
    private String ringTitle;
    /**
     * Space-separated weekday indices such as "1 3 5"; an empty string means no repeat. It is set
     * only as a side effect of makeRepeatTimeString.
     */
    private String repeatDay;
    public static final String ADD_NEW_ALARM = "ADD_NEW_ALARM";
    public static final String UPDATE_ALARM_INFO = "UPDATE_ALARM_INFO";
    /**
     * Close-method type; it is set only from the edited item in initData or from the request 101
     * result.
     */
    private int type;
    private AlarmCloseInfo info;

    private boolean isNewAlarm;//是不是新添加的闹钟

    public AddAlarmActivity() {
        tag = ResourceUtil.getString(R.string.alarm_clock);
        closeTitle = ResourceUtil.getString(R.string.alarm_clock_tipe_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_alarm);

        //初始化顶部navigation_bar
        StatusBarUtil.setColorNoTranslucent(this, ResourceUtil.getColor(R.color.bar_color));

        // A null extra means add mode; isNewAlarm and every mAlarmItem null check below depend on
        // this.
        mAlarmItem = getIntent().getParcelableExtra(UPDATE_ALARM_INFO);

        if (mAlarmItem != null){
            //查询数据库
            info = DataSupport.find(AlarmCloseInfo.class, mAlarmItem.getId());
            // When the lookup by id finds nothing, the row at position id-1 of the full table is
            // used instead, if the table is long enough; for example, id 3 with five rows gives
            // index 2.
            if (info == null){
                List<AlarmCloseInfo> list = DataSupport.findAll(AlarmCloseInfo.class);
                if (list != null && list.size() > 0){
                    if (mAlarmItem.getId()-1 < list.size()){
                        info = list.get(mAlarmItem.getId()-1);
                    }
                }
            }
        }

        isNewAlarm = (mAlarmItem == null);//是不是新添加的闹钟
        // initView must run before initData: it builds the adapter that later callbacks update,
        // and through getData it copies the edited item's fields.
        initView();
        initData();
        AlarmUtil.resetAlarmListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FloatActionController.getInstance().stopMonkServer(this);
    }

    /**
     * Runs after getData, and is the only place an edited alarm's type and ringtone title are
     * loaded; the title comes from SharedPreferences keyed by the ringtone path.
     */
    private void initData() {
        if (mAlarmItem != null) {
            ringtonePath = mAlarmItem.getRingTonePath();
            ringTitle = SharePreferenceUtil.getString(ringtonePath);
            type = mAlarmItem.getAlarmType();
            Log.d(TAG, "initData: "+mAlarmItem.getId());
        }
    }

    //点击事件回调
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:{
                setResult(RESULT_CANCELED);
                finish();
            }break;
            case R.id.save_tv:{
                saveAndBackToMenu();
            }break;
        }
    }

    /**
     * In add mode the close info is sent as loaded or as a fresh empty object. In edit mode the
     * new item takes the old alarm id and the close info is tagged with it through setmId, so the
     * caller can match both to the existing alarm.
     */
    private void saveAndBackToMenu() {
        //保存，并回退到上一层
        AlarmItem alarmItem = new AlarmItem(time, repeatDay, tag, ringtonePath, isNoticeLater, isVibrator, icon, closeTitle, type);
        Intent intent = new Intent();
        if (isNewAlarm) {
            intent.putExtra(ADD_NEW_ALARM, alarmItem);
            intent.putExtra("alarm_info", info == null ? new AlarmCloseInfo() : info );
        }else {
            alarmItem.setAlarmId(mAlarmItem.getId());
            intent.putExtra(UPDATE_ALARM_INFO, alarmItem);
            if (info == null) {
                info = new AlarmCloseInfo();
            }
            info.setmId(mAlarmItem.getId());
            intent.putExtra("alarm_info", info);
        }
        // Saves the ringtone title under its path, which is how getData and initData look the
        // title up again later.
        SharePreferenceUtil.putString(alarmItem.getRingTonePath(), ringTitle);

        setResult(RESULT_OK, intent);
        finish();
    }

    //时间滚轴回调，当所点的位置改变了的时候就会被调用
    @Override
    public void onTimeSelected(int h, int m, int s) {
        // Seconds are ignored; for example 8:05 gives 485.
        time = h * 60 + m;
    }

    //每条闹钟所要设置的属性，点击回调
    @Override
    public void onItemSelected(final int position, String title) {
        Log.d(TAG, "onItemSelected: "+title+" pos: "+position);
        // Rows are told apart by comparing their titles with the same resource strings getData
        // used to build them, so the two must stay in sync. The two switch rows are handled in
        // onSwitchChanged, not here.
        if (title.equals(ResourceUtil.getString(R.string.repeat))) {
            setAlarmRepeatTime(position);
        }else if (title.equals(ResourceUtil.getString(R.string.label_tag))) {
            setAlarmTag(position);
        }else if (title.equals(ResourceUtil.getString(R.string.sound__ring))) {//铃声
            mPosition = position;
            //查看有没有读取文件的权限
            int isHas = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            // The tone picker opens straight away only if READ_EXTERNAL_STORAGE is already
            // granted; otherwise it opens from onRequestPermissionsResult once the user allows it.
            if (isHas != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
            }else {
                setAlarmTone();
            }
        }else {
            if (title.equals(ResourceUtil.getString(R.string.close_alarm_ways))) {
                mPosition = position;

                AlarmCloseListActivity.launchActivityForResult(this, 101, type, info);
            }
        }
    }

    //申请读取权限回调:
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //申请读取文件的权限
        if (requestCode == 201 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The picker opens only when request 201 comes back with its first permission granted;
            // a denial leaves the screen unchanged.
            setAlarmTone();
        }
    }

    private void setAlarmTone() {
        Intent intent0 = new Intent(this, RingToneSelectActivity.class);
        intent0.putExtra("title", ringTitle);
        intent0.putExtra("path", ringtonePath);
        startActivityForResult(intent0, 100);
    }

    //startActivityForResult 回调:
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择铃声
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                //更新item
                ringtonePath = data.getExtras().getString("path");
                ringTitle = data.getExtras().getString("title");
                myListAdapter.updateItem(mPosition, ringTitle);
            }
        }else {
            //选择关闭闹钟的方式
            if (requestCode == 101) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getExtras() != null) {
                        closeTitle = data.getExtras().getString("title");
                        icon = data.getExtras().getInt("icon");
                        type = data.getExtras().getInt("type");
                        //更新item
                        myListAdapter.updateItem(mPosition, closeTitle);

                        // Replaces the close info loaded in onCreate with the one edited on the
                        // close-method screen, so saveAndBackToMenu returns the user's latest
                        // choice.
                        info = data.getParcelableExtra("alarm_info");
                    }
                }
            }
        }

    }

    private void setAlarmTag(int position) {

        final int p = position;
        String hint = "";
        String prefill = "";
        // The dialog opens empty, with no hint and no prefill. Confirmed text replaces tag and
        // becomes the row subtitle.
        new MaterialDialog.Builder(this)
                .title(R.string.set_tag)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(hint, prefill, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        Log.d(TAG, "onInput: " + input);
                        String subTitle = input.toString();
                        tag = subTitle;
                        if (myListAdapter != null) {
                            myListAdapter.updateItem(p, subTitle);
                        }
                    }
                })
                .show();

    }

    //返回集合模式的选择
    private void setAlarmRepeatTime(final int position) {
        Integer[] selectedIndices;
        // When editing, the stored repeatDay is preselected. For a new alarm the dialog always
        // opens with nothing checked, because the repeatDay set by an earlier choice is not read
        // back.
        if (!isNewAlarm) {
            selectedIndices = getRepeatArray();
        }else {
            selectedIndices = new Integer[]{};
        }

        new MaterialDialog.Builder(this)

                .items(R.array.week_string_array)

                .itemsCallbackMultiChoice(selectedIndices, new MaterialDialog.ListCallbackMultiChoice() {

                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        // Besides building the subtitle, this call overwrites repeatDay, which is
                        // what saveAndBackToMenu stores.
                        String subTile = makeRepeatTimeString(which);
                        //修改
                        if (myListAdapter != null) {
                            myListAdapter.updateItem(position, subTile);
                        }

                        return false;
                    }
                })
                .positiveText(ResourceUtil.getString(R.string.choose))//确定
                .negativeText(ResourceUtil.getString(android.R.string.cancel))//取消
                .show();
    }

    /**
     * Turns dialog indices into both the stored repeatDay and a display subtitle. Seven picks
     * become "0 1 2 3 4 5 6" with the every-day label, and none become "" with the never-repeat
     * label. Any other picks are joined in the order given; for example, {1, 3} gives repeatDay "1
     * 3" and the short names at indices 1 and 3, separated by a space. Every index must be within
     * week_string_array_short2.
     */
    public String makeRepeatTimeString(Integer[] which) {
        String subTitle;
        if (which.length == 7) {
            repeatDay = "0 1 2 3 4 5 6";
            subTitle = ResourceUtil.getString(R.string.every_day);
        } else if (which.length == 0) {
            repeatDay = "";
            subTitle = ResourceUtil.getString(R.string.never_repeat);
        }else {
            String[] strings = ResourceUtil.getStringArray(R.array.week_string_array_short2);
            StringBuilder tempStr = new StringBuilder();
            StringBuilder tempR = new StringBuilder();
            for (int i = 0; i < which.length; i++) {
                int value = which[i];
                if (i == 0) {
                    tempStr.append(strings[value]);
                    tempR.append(value);
                }else {
                    tempStr.append(" ").append(strings[value]);
                    tempR.append(" ").append(value);
                }
            }
            repeatDay = tempR.toString();
            subTitle = tempStr.toString();
        }
        return subTitle;
    }

    //开关点击回调
    @Override
    public void onSwitchChanged(int position, String title, boolean checkedId) {
        Log.d(TAG, "onSwitchChanged: "+title+" 开关: "+checkedId);
        if (title.equals(ResourceUtil.getString(R.string.remind_later))) {//稍后提醒
            isNoticeLater = checkedId;
        } else if (title.equals(ResourceUtil.getString(R.string.shock))) {//震动
            // isVibrator is stored as the inverse of the switch state, matching getData, which
            // shows the switch as !isVibrator; both places must keep the same inversion.
            isVibrator = !checkedId;
        }
    }

    private void initView() {
        //标题
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        String title;
        if (mAlarmItem != null) {
            title = ResourceUtil.getString(R.string.edit__alarm);
        } else {
            title = ResourceUtil.getString(R.string.add__alarm);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        //取消
        TextView cancleTv = (TextView) findViewById(R.id.cancel_tv);
        cancleTv.setOnClickListener(this);

        TextView saveTv = (TextView) findViewById(R.id.save_tv);
        saveTv.setOnClickListener(this);

        /*recycler_view*/
        List<SimpleTitleItem> itemList = getData();

        myListAdapter = new MyListAdapter(itemList);

        // getData runs before the adapter is created, so the edited item's values are already in
        // the fields when the rows are built.
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecyclerView.setAdapter(myListAdapter);

        //添加滚轴
        TimePickerView timePickerView = new TimePickerView(this);
        timePickerView.setTimePickerListener(this);
        myListAdapter.setHeaderView(timePickerView);

        myListAdapter.setOnItemClickListener(this);
        //时间
        if (mAlarmItem != null) {
            timePickerView.setInitTime(mAlarmItem.getHour(), mAlarmItem.getMinute());
        }else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int h = calendar.get(Calendar.HOUR_OF_DAY);
            int m = calendar.get(Calendar.MINUTE);
            timePickerView.setInitTime(h, m);
            time = h*60 + m;
        }
        AdButton adButton = (AdButton) this.findViewById(R.id.ad_button);
        adButton.setAttachedActivity( this);
    }

    //有两个类型的数据，一个是带箭头的，一个是带开关的
    private List<SimpleTitleItem> getData() {

        List<SimpleTitleItem> simpleTitleItems = new ArrayList<>();

        String subTitle = ResourceUtil.getString(R.string.never_repeat);
        if (mAlarmItem != null) {
            Integer[] repeatArray = getRepeatArray();

            subTitle = makeRepeatTimeString(repeatArray);
            time = mAlarmItem.getTime();
            tag = mAlarmItem.getTag();
            ringtonePath = mAlarmItem.getRingTonePath();
            isNoticeLater = mAlarmItem.isNoticeLater();
            isVibrator = mAlarmItem.isVibrator();
            closeTitle = mAlarmItem.getAlarmTitle();
            icon = mAlarmItem.getIcon();
        }

        simpleTitleItems.add(new SimpleArrowItem(ResourceUtil.getString(R.string.repeat), subTitle));

        simpleTitleItems.add(new SimpleArrowItem(ResourceUtil.getString(R.string.label_tag), tag));

        // The ringtone row shows the title stored in SharedPreferences under the path, not the
        // path itself.
        simpleTitleItems.add(new SimpleArrowItem(ResourceUtil.getString(R.string.sound__ring), SharePreferenceUtil.getString(ringtonePath)));

        simpleTitleItems.add(new SimpleSwitchItem(ResourceUtil.getString(R.string.remind_later), isNoticeLater));

        simpleTitleItems.add(new SimpleSwitchItem(ResourceUtil.getString(R.string.shock), !isVibrator));

        simpleTitleItems.add(new SimpleArrowItem(ResourceUtil.getString(R.string.close_alarm_ways), closeTitle));

        return simpleTitleItems;
    }

    /**
     * Parses repeatDay into indices: "1 3 5" gives [1, 3, 5], "4" gives [4], and an empty value
     * gives an empty array. A token that is not a number throws NumberFormatException. It needs
     * mAlarmItem to be non-null, which both callers check.
     */
    private Integer[] getRepeatArray() {
        Integer[] selectedIndices;
        if (!TextUtils.isEmpty(mAlarmItem.getRepeatDay())) {
            if (mAlarmItem.getRepeatDay().contains(" ")) {
                String[] strings = mAlarmItem.getRepeatDay().split(" ");
                selectedIndices = new Integer[strings.length];
                for (int i = 0; i < strings.length; i++) {
                    selectedIndices[i] = Integer.parseInt(strings[i]);
                }
            }else {
                selectedIndices = new Integer[1];
                selectedIndices[0] = Integer.parseInt(mAlarmItem.getRepeatDay());
            }
        }else {
            selectedIndices = new Integer[]{};
        }
        return selectedIndices;
    }

    /**
     * Puts no UPDATE_ALARM_INFO extra in the intent, so the screen always opens in add mode.
     */
    public static void launchActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AddAlarmActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private LinearLayout bannerViewContainer;
    @Override
    protected ViewGroup getBannerViewContainer(){
        // The container is looked up once and then cached.
        if(this.bannerViewContainer==null){
            this.bannerViewContainer= (LinearLayout) this.findViewById(R.id.ll_banner_container_main);
        }

        return this.bannerViewContainer;
    }

    /**
     * 从后台重新返回之前检查方向是否发生了改变，如果发生了重新设置一下
     * @return
     */
    @Override
    protected boolean shouldShowInterstitialAdWhenApplicationEnterForeground(){
        boolean shouldShowInterstitialAd = true;
        // When the orientation has changed since the last check, the new value is recorded and no
        // interstitial is shown this time; otherwise the decision is left to the base class.
        if(currentOrientation != this.getResources().getConfiguration().orientation){
            currentOrientation= this.getResources().getConfiguration().orientation;
            shouldShowInterstitialAd = false;
        }else{
            shouldShowInterstitialAd =  super.shouldShowInterstitialAdWhenApplicationEnterForeground();
        }
        return shouldShowInterstitialAd;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
