/*
 * Countdown timer screen: the user picks hours, minutes and seconds, and Start runs a
 * CountDownTimer that updates a progress ring every 50 ms. Durations of 5 s or more also get a
 * backup alarm through AlarmUtil.setTimerAlarm. Shorter ones ring by starting AlarmService when
 * the countdown finishes. onStop saves the remaining time, the total time and the wall clock to
 * SharedPreferences, and onCreate reloads them and subtracts the time elapsed. The pause flag
 * "isParsing" is kept both in memory and in preferences. Every alarm call uses id
 * Integer.MAX_VALUE, so removeAlarm cancels the same backup alarm that setTimerAlarm created.
 */
package mellario.com.digitalclockdomo.timer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;

import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.Floating.FloatActionController;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.activity.AppBaseActivity;
import mellario.com.digitalclockdomo.activity.RingToneSelectActivity;
import mellario.com.digitalclockdomo.bean.AlarmItem;
import mellario.com.digitalclockdomo.service.AlarmService;
import mellario.com.digitalclockdomo.utils.AlarmUtil;
import mellario.com.digitalclockdomo.utils.ResourceUtil;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;

public class TimerActivity extends AppBaseActivity implements View.OnClickListener,TimerPickView.OnTimePickerListener {

    private static final int REQUEST_CHOOSE_RING = 100;
    /**
     * Total duration restored from preferences; used as the progress denominator when the picker
     * reads zero, as it does after a relaunch.
     */
    private long mTotalTime;
    /**
     * Remaining milliseconds, updated on each tick; it is the value saved in onStop and the value
     * resumed after a pause.
     */
    private long mtempTime;
    private TimerPickView timePickerView;
    private ImageButton mRestartButton;
    private ImageButton mStartButton;
    private CountDownTimer mTimer;
    /**
     * True when the duration is under 5 s, so onFinish starts the ringing service itself instead
     * of relying on the backup alarm.
     */
    private boolean mRingSelf;
    private ImageButton mParseButton;
    private TimerCircleView timeCircleView;
    private String ringtonePath;
    private String ringTitle;
    private TextView mTitleTxt;
    private int mHour;
    private int mMinute;
    private int mSecond;
    /**
     * In-memory pause flag, mirrored in the "isParsing" preference so a paused timer survives a
     * restart.
     */
    private boolean isParsing;
    private LinearLayout bannerViewContainer;

    public static void launchActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, TimerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Makes the window show over the lock screen, wake the screen and keep it on, then stops the
     * floating-window service.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FloatActionController.getInstance().stopMonkServer(this);

        // A "from_timer" value of 1 shows the timer-finished dialog, clears the flag so it shows
        // once, resets the UI to the picker and zeroes the saved times.
        if (SharePreferenceUtil.getInt("from_timer") == 1) {
            // Integer.MAX_VALUE is the id used for the timer alarm throughout this class.
            AlarmItem alarmItem = new AlarmItem(Integer.MAX_VALUE);
            alarmItem.setAlarmId(Integer.MAX_VALUE);
            alarmItem.setTag(ResourceUtil.getString(R.string.digital_clock_timer_finish));
            alarmItem.setRingTonePath(SharePreferenceUtil.getString(Constants.TIMER_TONE_PATH));
            AlarmUtil.showAlarmDialog(TimerActivity.this, alarmItem, true);
            SharePreferenceUtil.putInt("from_timer", 0);
            timeCircleView.setProgress(0, 0);
            mParseButton.setVisibility(View.GONE);
            mStartButton.setVisibility(View.VISIBLE);
            timePickerView.setVisibility(View.VISIBLE);
            timeCircleView.setVisibility(View.GONE);
            SharePreferenceUtil.putLongValue("save_temp_time", 0);
            SharePreferenceUtil.putLongValue("save_time", 0);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_timer);
        StatusBarUtil.setColorNoTranslucent(this, ResourceUtil.getColor(R.color.bar_color));
        // initDate runs before initView because the restore logic in initView reads mtempTime and
        // mTotalTime.
        initDate();
        initView();
    }

    private void initView() {
        mStartButton = (ImageButton) findViewById(R.id.start_button);
        mStartButton.setOnClickListener(this);
        mRestartButton = (ImageButton) findViewById(R.id.restart_button);
        mRestartButton.setOnClickListener(this);
        mParseButton = (ImageButton) findViewById(R.id.parse_button);
        mParseButton.setOnClickListener(this);
        mTitleTxt = (TextView) findViewById(R.id.value_tv);
        mTitleTxt.setText(ringTitle);
        RelativeLayout ringLayout = (RelativeLayout) findViewById(R.id.item_view);
        ringLayout.setOnClickListener(this);
        timePickerView = new TimerPickView(this);
        timePickerView = (TimerPickView) findViewById(R.id.pick_view);
        timePickerView.setTimePickerListener(this);
        timeCircleView = new TimerCircleView(this);
        timeCircleView = (TimerCircleView) findViewById(R.id.circle_view);

        setupToolbar();

        // Restores only when at least 1000 ms remain, since integer division makes smaller values
        // 0. Elapsed time is measured from the wall clock saved in onStop.
        if (mtempTime / 1000 != 0) {
            long time = System.currentTimeMillis() - SharePreferenceUtil.getLong("system_time");
            if (SharePreferenceUtil.getBoolean("isParsing")) {
                mParseButton.setVisibility(View.GONE);
                mStartButton.setVisibility(View.VISIBLE);
                // When paused, the ring is frozen at the saved fraction; e.g. 30000 ms left of
                // 60000 ms draws 0.5.
                timeCircleView.setProgress((float) mtempTime / mTotalTime, mtempTime);
            } else {
                mParseButton.setVisibility(View.VISIBLE);
                mStartButton.setVisibility(View.GONE);
                // When running, the countdown resumes minus the time spent away; e.g. 60000 ms
                // saved and a return 15000 ms later restarts it with 45000 ms.
                startCountDown(mtempTime - time);// 在暂停的基础上减去时间
            }
            timeCircleView.setVisibility(View.VISIBLE);
            timePickerView.setVisibility(View.GONE);
        }
    }

    private void initDate() {

        if (!TextUtils.isEmpty(SharePreferenceUtil.getString(Constants.TIMER_TONE_PATH))) {
            ringtonePath = SharePreferenceUtil.getString(Constants.TIMER_TONE_PATH);
            ringTitle = SharePreferenceUtil.getString(Constants.TIMER_TONE_TITLE);
        }
        mtempTime = SharePreferenceUtil.getLong("save_temp_time");
        mTotalTime = SharePreferenceUtil.getLong("save_time");
        isParsing = SharePreferenceUtil.getBoolean("isParsing");
    }

    private void setupToolbar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Fresh start from the picker; progress is remaining time over the picked duration, e.g.
     * 30000/60000 = 0.5.
     */
    private void startCountDown() {
        mTimer = new CountDownTimer(getmillis(), 50) {
            public void onTick(long millisUntilFinished) {
                mtempTime = millisUntilFinished;
                timeCircleView.setProgress((float) millisUntilFinished / (float) getmillis(), millisUntilFinished);
            }

            // On completion the UI returns to the picker and the saved times are zeroed, so the
            // next launch restores nothing; the backup alarm is then cancelled.
            public void onFinish() {
                timeCircleView.setProgress(0, 0);
                mParseButton.setVisibility(View.GONE);
                mStartButton.setVisibility(View.VISIBLE);
                timePickerView.setVisibility(View.VISIBLE);
                timeCircleView.setVisibility(View.GONE);
                SharePreferenceUtil.putLongValue("save_temp_time", 0);
                SharePreferenceUtil.putLongValue("save_time", 0);
                if (mRingSelf) {
                    startService();
                }
                AlarmUtil.removeAlarm(TimerActivity.this, new AlarmItem(Integer.MAX_VALUE));
            }
        }.start();
    }

    /**
     * Rings by starting AlarmService with the chosen tone and the timer-finished label, after
     * setting the "auto_start" and "is_timer" preferences.
     */
    private void startService() {
        AlarmItem alarmItem = new AlarmItem();
        alarmItem.setRingTonePath(ringtonePath);
        alarmItem.setTag(ResourceUtil.getString(R.string.digital_clock_timer_finish));
        SharePreferenceUtil.putBoolean("auto_start", true);
        SharePreferenceUtil.putBoolean("is_timer", true);
        Intent nextIntent = new Intent(this, AlarmService.class);
        nextIntent.putExtra(Constants.ALARM_ITEM, alarmItem);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later a service started this way must call startForeground soon
            // after, or the system stops it.
            startForegroundService(nextIntent); // 注意使用startForegroundService
        } else {
            startService(nextIntent);
        }

        // Reset so the service is started once per short countdown.
        mRingSelf = false;
    }

    /**
     * Resumes or restores from a given remaining time. The denominator is the picker duration, or
     * mTotalTime when the picker is zero: 45000 ms left with mTotalTime 60000 draws 0.75.
     */
    private void startCountDown(long time) {
        if (getmillis() == 0) {
            timeCircleView.setProgress((float) time / mTotalTime, time);
        } else {
            timeCircleView.setProgress((float) time / (float) getmillis(), time);
        }
        mTimer = new CountDownTimer(time, 50) {
            public void onTick(long millisUntilFinished) {
                mtempTime = millisUntilFinished;
                if (getmillis() == 0) {
                    timeCircleView.setProgress((float) millisUntilFinished / (float) mTotalTime, millisUntilFinished);
                } else {
                    timeCircleView.setProgress((float) millisUntilFinished / (float) getmillis(), millisUntilFinished);
                }
            }

            public void onFinish() {
                timeCircleView.setProgress(0, 0);
                mParseButton.setVisibility(View.GONE);
                mStartButton.setVisibility(View.VISIBLE);
                timePickerView.setVisibility(View.VISIBLE);
                timeCircleView.setVisibility(View.GONE);
                SharePreferenceUtil.putLongValue("save_temp_time", 0);
                SharePreferenceUtil.putLongValue("save_time", 0);
                // Zeroed so onStop saves 0 and the next launch opens on the picker.
                mtempTime = 0;
                if (mRingSelf) {
                    startService();
                }
                AlarmUtil.removeAlarm(TimerActivity.this, new AlarmItem(Integer.MAX_VALUE));
            }
        }.start();
    }

    private long getmillis() {
        // Picker time in milliseconds, e.g. 1 h 2 min 3 s gives 3600000 + 120000 + 3000 = 3723000.
        return mHour * 3600 * 1000 + mMinute * 60 * 1000 + mSecond * 1000;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Restart cancels the countdown and the backup alarm, clears the pause state and the
            // saved times, and shows the picker again.
            case R.id.restart_button:
                timePickerView.setVisibility(View.VISIBLE);
                timeCircleView.setVisibility(View.GONE);
                mParseButton.setVisibility(View.GONE);
                mStartButton.setVisibility(View.VISIBLE);
                if (mTimer != null) {
                    mTimer.cancel();
                }
                isParsing = false;
                AlarmUtil.removeAlarm(this, new AlarmItem(Integer.MAX_VALUE));
                mtempTime = 0;
                clearDate();
                break;
            case R.id.start_button:
                // Start does nothing when the picker is zero and nothing is paused to resume.
                if (getmillis() == 0 && !SharePreferenceUtil.getBoolean("isParsing")) break;
                timePickerView.setVisibility(View.GONE);
                timeCircleView.setVisibility(View.VISIBLE);
                mParseButton.setVisibility(View.VISIBLE);
                mStartButton.setVisibility(View.GONE);
                // The duration is the picker value or, if that is zero, mTotalTime, counted in
                // whole seconds; e.g. 3000 ms gives 3, so the screen rings itself, while 10000 ms
                // gives 10, so the alarm takes over.
                mRingSelf = (getmillis() != 0 ? getmillis() : mTotalTime) / 1000 >= 5 ? false : true;//小于5秒，自己响铃闹铃、大于五秒，交给alarmmanage
                // Resuming from pause: the backup alarm is set for the remaining mtempTime, and
                // the pause flag is cleared in memory and in preferences before the countdown
                // continues.
                if (isParsing) {
                    if (!mRingSelf) {
                        AlarmUtil.setTimerAlarm(this, mtempTime, ringtonePath);
                    }
                    isParsing = false;
                    SharePreferenceUtil.putBoolean("isParsing", false);
                    startCountDown(mtempTime);
                } else {
                    if (!mRingSelf) {
                        AlarmUtil.setTimerAlarm(this, getmillis(), ringtonePath);
                    }
                    startCountDown();
                }
                break;
            case R.id.item_view:
                // Opening the tone chooser needs read-storage permission; request code 201 is
                // matched in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
                } else {
                    setAlarmTone();
                }
                break;
            case R.id.parse_button:
                // Pause cancels the backup alarm and the countdown, and keeps the last tick's
                // mtempTime for resuming.
                mParseButton.setVisibility(View.GONE);
                mStartButton.setVisibility(View.VISIBLE);
                AlarmUtil.removeAlarm(this, new AlarmItem(Integer.MAX_VALUE));//只是备份闹铃的关闭，如果大于5秒才用的闹铃。
                isParsing = true;
                SharePreferenceUtil.putBoolean("isParsing", true);
                mTimer.cancel();
                break;
        }
    }

    private void setAlarmTone() {
        // Passes the current tone so the chooser can show it; the reply comes back in
        // onActivityResult.
        Intent intent = new Intent(this, RingToneSelectActivity.class);
        intent.putExtra("title", ringTitle);
        intent.putExtra("path", ringtonePath);
        startActivityForResult(intent, REQUEST_CHOOSE_RING);
    }

    // 清除counttime中缓存的时间记录
    private void clearDate() {
        SharePreferenceUtil.putBoolean("isParsing", false);
        SharePreferenceUtil.putLongValue("save_temp_time", 0);
        SharePreferenceUtil.putLongValue("save_time", 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 201) {
            // The chooser opens only when the first result is a grant; a denial leaves the screen
            // unchanged.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAlarmTone();
            }
        }
    }

    @Override
    public void onTimeSelected(int hour, int minute, int second) {
        // Picker callback; getmillis reads these three fields.
        mHour = hour;
        mMinute = minute;
        mSecond = second;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK with extras, the new tone is shown and saved so initDate loads it next
        // time.
        if (resultCode == RESULT_OK && data.getExtras() != null) {
            ringtonePath = data.getExtras().getString("path");
            ringTitle = data.getExtras().getString("title");
            mTitleTxt.setText(ringTitle);
            SharePreferenceUtil.putString(Constants.TIMER_TONE_TITLE, ringTitle);
            SharePreferenceUtil.putString(Constants.TIMER_TONE_PATH, ringtonePath);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the remaining time and the wall clock, which initView uses to subtract the time
        // spent away.
        SharePreferenceUtil.putLongValue("save_temp_time", mtempTime);
        // The total is written only when the picker is non-zero, so a total restored from
        // preferences is not overwritten with 0.
        if (getmillis() != 0) {// 避免从暂停进入计时时被value 0 覆盖
            SharePreferenceUtil.putLongValue("save_time", getmillis());
        }
        SharePreferenceUtil.putLongValue("system_time", System.currentTimeMillis());
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition with the close animation.
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        // Looked up once and cached; the base activity calls this for the banner container.
        if (bannerViewContainer == null) {
            bannerViewContainer = (LinearLayout) findViewById(R.id.ll_banner_container_timer);
        }
        return bannerViewContainer;
    }
}
