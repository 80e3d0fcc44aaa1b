/*
 * Runs a stopwatch screen that counts hundredths of a second on a background Timer and redraws a
 * minutes:seconds.hundredths display through a main-thread Handler. The start and stop buttons
 * swap two button layouts, begin or cancel the periodic task, and lock the back key and up arrow
 * while counting. The lap button records the time since the previous lap as a StopWatchCount row,
 * saves it with LitePal and hands it to StopWatchCountsAdapter. The elapsed count is written to
 * shared preferences under "stoptime" on stop, back and destroy, and read back when the views are
 * built.
 */
package mellario.com.digitalclockdomo.stopwatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.cysano.gradientcolorview.view.GradientColorTextView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.activity.AppBaseActivity;
import mellario.com.digitalclockdomo.utils.ResourceUtil;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;

import org.litepal.crud.DataSupport;

public class StopWatchActivity extends AppBaseActivity implements View.OnClickListener {
    private TextView mMinTxt;
    private TextView mSecTxt;
    private TextView mMinSecTxt;
    private RecyclerView mCountRecycler;
    private RelativeLayout mStopLayout;
    private RelativeLayout mStartLayout;

    private StopWatchCountsAdapter mAdapter;

    // main timer
    private Timer mTimer = new Timer();
    /**
     * A null task means the stopwatch is not counting; startTimer and stopTimer test it so
     * repeated starts never schedule two tasks.
     */
    private TimerTask mTimerTask = null;

    // elapsed time in hundredths of a second, and its value at the last lap
    private volatile int mTenMSecs = 0;
    private int mTempMSecs = 0;

    /**
     * False while counting; onKeyDown then swallows the back key, matching the hidden up arrow.
     */
    private boolean mCanBack = true;

    /**
     * The caller's onActivityResult receives requestCode when this screen finishes.
     */
    public static void launchActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, StopWatchActivity.class);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_watch);
        StatusBarUtil.setColorNoTranslucent(this, ResourceUtil.getColor(R.color.bar_color));
        initView();
        setupToolbar();
    }

    private void initView() {
        mStopLayout = (RelativeLayout) findViewById(R.id.stop_layout);
        mStartLayout = (RelativeLayout) findViewById(R.id.start_layout);

        GradientColorTextView backgroundView = (GradientColorTextView) findViewById(R.id.minute_and_second_bg_led);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Digital-7Mono.ttf");
        backgroundView.setTypeface(font);

        mMinTxt = (TextView) findViewById(R.id.min_text);
        mMinTxt.setTypeface(font);

        mSecTxt = (TextView) findViewById(R.id.sec_text);
        mSecTxt.setTypeface(font);

        mMinSecTxt = (TextView) findViewById(R.id.minsec_text);
        mMinSecTxt.setTypeface(font);


        // Zero is both the fresh and the reset state, so the layout's own text stays until a
        // non-zero count exists; a stored 6534 redraws as 01:05.34.
        if (SharePreferenceUtil.getInt("stoptime") != 0) {
            mTenMSecs = SharePreferenceUtil.getInt("stoptime");
            updateView();
        }


        ImageButton mStartButton = (ImageButton) findViewById(R.id.start_button);
        mStartButton.setOnClickListener(this);

        ImageButton mRestartButton = (ImageButton) findViewById(R.id.restart_button);
        mRestartButton.setOnClickListener(this);

        ImageButton mStopButton = (ImageButton) findViewById(R.id.stop_button);
        mStopButton.setOnClickListener(this);

        ImageButton mCountButton = (ImageButton) findViewById(R.id.count_button);
        mCountButton.setOnClickListener(this);


        mCountRecycler = (RecyclerView) findViewById(R.id.count_recycler);
        mCountRecycler.setLayoutManager(new LinearLayoutManager(this));

        // Laps come back in insertion order; the adapter reverses them for display.
        List<StopWatchCount> list = DataSupport.findAll(StopWatchCount.class);
        if (list != null && list.size() > 0) {
            mAdapter = new StopWatchCountsAdapter(list);
        } else {
            mAdapter = new StopWatchCountsAdapter();
        }
        mCountRecycler.setAdapter(mAdapter);
    }

    private void setupToolbar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The up arrow goes through onBackPressed so the count is stored exactly as for the back
        // key.
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.restart_button:
                // Reset zeroes the display, drops queued redraws, empties the lap list, deletes
                // saved laps and stores zero, so a reopened screen starts blank.
                clearDate(); // clear

                mAdapter.clearItem();

                mTempMSecs = 0;
                // Uses the same activity lock as the timer task's increment.
                synchronized (this) { mTenMSecs = 0; }

                DataSupport.deleteAll(StopWatchCount.class);

                SharePreferenceUtil.putInt("stoptime", 0);
                break;
            case R.id.stop_button:
                mStartLayout.setVisibility(View.VISIBLE);
                mStopLayout.setVisibility(View.GONE);
                // Saved here so a screen rebuilt later resumes from this count.
                SharePreferenceUtil.putInt("stoptime", mTenMSecs);

                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
                mCanBack = true;
                stopTimer();
                break;
            case R.id.start_button:
                mStartLayout.setVisibility(View.GONE);
                mStopLayout.setVisibility(View.VISIBLE);

                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }
                mCanBack = false;

                startTimer();

                break;
            case R.id.count_button:
                // Lap length is the difference from the previous lap mark: laps at 1500 and then
                // 2300 hundredths record 1500 and 800.
                int now = mTenMSecs;
                int msecs = now - mTempMSecs;
                mTempMSecs = now;
                StopWatchCount count = new StopWatchCount();
                count.setmValue(getTime(msecs));
                count.setmMSecs(msecs);
                count.save();
                mAdapter.addItem(count);
                // Position 0 shows the newest lap, so this keeps the just-added row in view.
                mCountRecycler.scrollToPosition(0);

                break;
        }
    }


    /**
     * Start timer
     */
    private void startTimer() {
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's thread, which cannot touch views, so it only increments
                    // under the lock and posts message 1 for the Handler to redraw.
                    synchronized (StopWatchActivity.this) { mTenMSecs++; }
                    mHandler.sendEmptyMessage(1);
                }
            };

            // First tick after 10 ms, then every 10 ms, each adding one hundredth; schedule is
            // fixed-delay, so a late tick pushes the following ones back.
            mTimer.schedule(mTimerTask, 10, 10);
        }
    }

    /**
     * Stop timer
     */
    private void stopTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
            // Drops ticks already queued and shows the count that is kept, so the display does
            // not move after stopping and shows what a reopened screen restores.
            mHandler.removeMessages(1);
            updateView();
        }
    }

    /**
     * Clear date
     */
    private void clearDate() {
        synchronized (this) { mTenMSecs = 0; }

        updateView();
        // Removes redraws queued by ticks counted before the reset.
        mHandler.removeMessages(1);
    }

    /**
     * Update view
     */
    private void updateView() {
        // Minutes wrap at 60, so an hour reads 00 again; for 6534: 6534/100 = 65 seconds, 65/60 =
        // 1 minute, 65%60 = 5, 6534%100 = 34, giving 01:05.34.
        int minute = (mTenMSecs / 100 / 60) % 60;
        int second = mTenMSecs / 100 % 60;
        int minSecond = mTenMSecs % 100;

        if (minute < 10) {
            mMinTxt.setText("0" + minute + ":");
        } else {
            mMinTxt.setText(minute + ":");
        }
        if (second < 10) {
            mSecTxt.setText("0" + second + ".");
        } else {
            mSecTxt.setText(second + ".");
        }

        if (minSecond < 10) {
            mMinSecTxt.setText("0" + minSecond);
        } else {
            mMinSecTxt.setText("" + minSecond);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                updateView();
            }
        }
    };

    /**
     * Formats a lap length like updateView formats the running count, with two digits per field:
     * 800 gives 00:08.00.
     */
    private String getTime(int time) {
        StringBuffer stringBuffer = new StringBuffer();

        if ((time / 100 / 60) % 60 < 10) {
            stringBuffer.append("0" + (time / 100 / 60) % 60 + ":");
        } else {
            stringBuffer.append((time / 100 / 60) % 60 + ":");
        }

        if (time / 100 % 60 < 10) {
            stringBuffer.append("0" + time / 100 % 60 + ".");
        } else {
            stringBuffer.append(time / 100 % 60 + ".");
        }

        if (time % 100 < 10) {
            stringBuffer.append("0" + time % 100);
        } else {
            stringBuffer.append("" + time % 100);
        }
        return stringBuffer.toString();
    }


    @Override
    public void onBackPressed() {
        // Stores the count before the activity finishes.
        SharePreferenceUtil.putInt("stoptime", mTenMSecs);
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While counting the back key is consumed by returning true, so the activity stays
            // open.
            if (mCanBack) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit animation with the screen's closing one.
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Override
    protected void onDestroy() {
        // Cancels the task first, then ends the Timer's thread; after cancel that Timer cannot
        // schedule again.
        stopTimer();
        mTimer.cancel();
        SharePreferenceUtil.putInt("stoptime", mTenMSecs);
        super.onDestroy();
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        // Looked up once and cached for later calls.
        if (bannerViewContainer == null) {
            bannerViewContainer = (LinearLayout) findViewById(R.id.ll_banner_container_stopWatch);
        }
        return bannerViewContainer;
    }

    private LinearLayout bannerViewContainer;
}
