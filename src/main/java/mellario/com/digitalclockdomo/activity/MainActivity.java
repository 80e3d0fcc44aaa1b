/*
 * Hosts the main clock screen: a pager of clock fragments built from stored ClockItem rows, always
 * followed by one add-city page, plus a slide-in tool menu, page arrows and a delete-city button
 * whose visibility follows the selected page. onCreate builds views and data through setup,
 * registers locale and home-key receivers and two NotificationCenter observers, and starts the
 * alarm, clock and keep-alive services. onStart and onStop pair the alarm broadcast receiver and
 * the gradient animator's targets, and onDestroy releases observers and receivers and may start
 * the floating-window monitor. The static currentPage is shared by the pager listener, the delete
 * flow and result handling, and it relies on mClockItemList staying index-aligned with the
 * adapter's pages. Skin and theme changes go through updateColorSkin and a full rebuild
 * (removeAllData, resetFragments, ready).
 */
package mellario.com.digitalclockdomo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.keepalive.KeepLiveManager;
import com.google.android.gms.maps.MapsInitializer;
import com.jaeger.library.StatusBarUtil;
import com.cysano.alipaycommon.base.AliPayCommonConfig;
import com.cysano.common.NotificationCenter;
import com.cysano.common.base.BaseActivity;
import com.cysano.common.feedback.activity.WenJuanActivity;
import com.cysano.gradientcolorview.GradientConfig;
import com.cysano.gradientcolorview.animator.GradientAnimator;
import com.cysano.gradientcolorview.animator.GradientModeAdaptedAnimator;
import com.cysano.gradientcolorview.view.GradientColorImageView;
import com.mellario.linkworldclock.OnFling;
import com.mellario.linkworldclock.activity.MenuActivity;
import com.mellario.linkworldclock.bean.CityIndexItem;
import com.mellario.linkworldclock.bean.ClockItem;
import com.mellario.linkworldclock.util.ResourceUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.Floating.FloatActionController;
import mellario.com.digitalclockdomo.Floating.permission.FloatPermissionManager;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.MyApplication;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.adapter.ClockFragmentAdapter;
import mellario.com.digitalclockdomo.bean.AlarmItem;
import mellario.com.digitalclockdomo.bean.GooglePayManager;
import mellario.com.digitalclockdomo.fragment.AddCityFragment;
import mellario.com.digitalclockdomo.fragment.DigitalClockFragment;
import mellario.com.digitalclockdomo.fragment.SimulationClockFragment;
import mellario.com.digitalclockdomo.googleioclock.service.LyClockService;
import mellario.com.digitalclockdomo.receiver.HomeWatcherReceiver;
import mellario.com.digitalclockdomo.service.SetAlarmService;
import mellario.com.digitalclockdomo.stopwatch.StopWatchActivity;
import mellario.com.digitalclockdomo.timer.TimerActivity;
import mellario.com.digitalclockdomo.timreminder.ReminderActivity;
import mellario.com.digitalclockdomo.utils.AlarmUtil;
import mellario.com.digitalclockdomo.utils.BitmapUtil;
import mellario.com.digitalclockdomo.utils.ColorfulUtil;
import mellario.com.digitalclockdomo.utils.MusicPlayUtil;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;
import mellario.com.digitalclockdomo.utils.StatusBarUtils;
import mellario.com.digitalclockdomo.utils.ViewSizeUtil;
import mellario.com.digitalclockdomo.view.AlarmFragmentDialog;
import mellario.com.digitalclockdomo.view.ClockViewPager;

import me.relex.circleindicator.CircleIndicator;

import org.litepal.crud.DataSupport;

//主页面
public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getName();
    /**
     * Request code for the alarm menu; onActivityResult refreshes alarm info when that screen
     * returns RESULT_OK.
     */
    private static final int START_ALARM_MENU_ACTIVITY_CODE = 999;
    private static final int UPDATE_ALARM_INFO = 1009;
    private static final int UPDATE_COLOR_SKIN = 1007;
    private static final int PERFORM_ARROW_ANIMATION = 8999;
    /**
     * Handler message id for hiding the menu automatically: it is sent 3000 ms after the menu
     * opens and only toggles it if it is still shown.
     */
    private static final int PERFORM_ARROW_ANIMATION_DELAY = 9000;
    private static final int START_SKIN_ACTIVITY_FOR_RESULT_CODE = 1000;
    /**
     * Static, so the selected page survives this activity being recreated; the pager listener,
     * deleteCity, setCurrentPage and onStart all read or write it.
     */
    private static int currentPage = 0;
    private CircleIndicator mCircleIndicator;
    private ImageView mShowConfigIv;
    private LinearLayout mMenuContainer;
    private ViewGroup mContentView;

    private RelativeLayout mRootView;

    /**
     * Set in onCreate to the inverse of the Play services maps check.
     */
    private boolean mIsBaiduDisplay = true;
    private TextView bannerBottomTextView;
    private TextView bannerCenterTextView;
    private Button bannerRightBtn;
    private TextView bannerTopTextView;
    private LinearLayout bannerViewContainer;
    private BroadcastReceiver mLocalChangeReceiver;
    private Intent mClockService;
    private GradientColorImageView mAlarmSettingIb;
    private GradientColorImageView mSettingIb;
    private GradientColorImageView mReminderIb;
    private GradientColorImageView mTimerIb;
    private GradientColorImageView mStopWatchIb;
    private GradientColorImageView mSkinSettingIb;
    private RelativeLayout mAlarmSettingLayout;
    private RelativeLayout mStopWatchLayout;
    private RelativeLayout mSkinSettingLayout;
    private RelativeLayout mSettingLayout;
    private RelativeLayout mReminderLayout;
    private RelativeLayout mTimerLayout;
    private GlobalConfigure globalConfigure;
    private GooglePayManager googlePayManager;

    private ImageView mSettingRedtip;

    /**
     * Fired through NotificationCenter under "NOTIFICATION_ADD_CITY"; it opens the city menu with
     * request code 329, which onActivityResult handles to rebuild or select pages.
     */
    private Observer addCityNotification = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            Log.d(TAG,"添加世界时钟");
            MenuActivity.launchActivityForResult(MainActivity.this,329);
        }
    };

    /**
     * Fired under "NOTIFICATION_SIMULATION_SELECTED" so a newly picked analog background recolours
     * the screen at once.
     */
    private Observer onSimulatioinSelectedObserve = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            updateColorSkin();
        }
    };

    private GradientColorImageView mToLeftIb;
    private GradientColorImageView mToRightIb;
    private GradientColorImageView mDeleteCityIv;
    private static final int UPDATE_WEATHER_INFORMATION = 1003;
    private static final int UPDATE_HOUR_MINUTE_TIME = 1004;
    private static final int UPDATE_SECOND_TIME = 1005;
    private static final int UPDATE_DATE_TIME = 1006;

    //闹钟信息更新广播接收者
    private BroadcastReceiver updateAlarmInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered in onStart for the close-alarm and later-notice actions and unregistered
            // in onStop, so it only runs while the activity is started.
            updateAlarmInfo();
        }
    };

    //ViewPager滑动监听
    private OnFling mViewPagerFlingListener = new OnFling() {
        @Override
        public void flingUp() {
        }

        @Override
        public void flingDown() {
        }
    };
    private ClockFragmentAdapter mClockAdapter;
    private List<ClockItem> mClockItemList;
    /**
     * True while the tool menu (or, in portrait, the arrows and delete button) is shown; each tap
     * on mShowConfigIv flips it and then setShowConfig animates to match.
     */
    private boolean isShowConfig = false;

    /**
     * Shared click listener for the menu entries, arrows, delete button and the show-config icon;
     * every menu entry except settings also cancels the pending auto-hide message before opening
     * its screen.
     */
    private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The alpha > 0 checks ignore taps on views that are faded out, so a hidden menu entry
            // or arrow cannot be triggered.
            if (v ==mAlarmSettingLayout && mMenuContainer.getAlpha() > 0){
                mUpdateHandler.removeMessages(PERFORM_ARROW_ANIMATION_DELAY);
                AlarmMenuActivity.launchActivityForResult(MainActivity.this,START_ALARM_MENU_ACTIVITY_CODE);
                overridePendingTransition(R.anim.activity_open,0);
            }
            else if (v == mStopWatchLayout && mMenuContainer.getAlpha() > 0){
                mUpdateHandler.removeMessages(PERFORM_ARROW_ANIMATION_DELAY);
                StopWatchActivity.launchActivityForResult(MainActivity.this,START_STOPWATCH_ACTIVITY_FOR_RESULT_CODE);
                overridePendingTransition(R.anim.activity_open,0);
            }
            else if (v == mTimerLayout && mMenuContainer.getAlpha() > 0){
                mUpdateHandler.removeMessages(PERFORM_ARROW_ANIMATION_DELAY);
                TimerActivity.launchActivityForResult(MainActivity.this,START_TIMER_ACTIVITY_FOR_RESULT_CODE);
                overridePendingTransition(R.anim.activity_open,0);
            }
            else if (v ==mSkinSettingLayout && mMenuContainer.getAlpha() > 0){
                mUpdateHandler.removeMessages(PERFORM_ARROW_ANIMATION_DELAY);
                SkinActivity.launchActivityForResult(MainActivity.this, START_SKIN_ACTIVITY_FOR_RESULT_CODE);
                overridePendingTransition(R.anim.activity_open,0);
            }
            else if (v == mReminderLayout && mMenuContainer.getAlpha() > 0){
                mUpdateHandler.removeMessages(PERFORM_ARROW_ANIMATION_DELAY);
                ReminderActivity.launchActivityForResult(MainActivity.this);
                overridePendingTransition(R.anim.activity_open,0);
            }else if(v == mSettingLayout && mMenuContainer.getAlpha() > 0){
                SettingsActivity.launchActivityForResult(MainActivity.this,START_SETTING_ACTIVITY_FOR_RESULT_CODE);
            }
            else if (v == mToRightIb && mToRightIb.getAlpha() > 0){
                // Moving right wraps around: with 4 pages and page 3 selected, index becomes 4 % 4
                // = 0, so the first page is shown.
                int count =mClockAdapter.getCount();
                int index = mViewPager.getCurrentItem() + 1;
                //防止下标越界
                index %= count;
                mViewPager.setCurrentItem(index,true);
            }
            else if(v == mToLeftIb && mToLeftIb.getAlpha() > 0){
                // Moving left clamps at 0 instead of wrapping: from page 0, index -1 becomes 0 and
                // the pager stays put.
                int count =mClockAdapter.getCount();
                int index = mViewPager.getCurrentItem() - 1;
                if (index < 0){
                    index = 0;
                }
                //防止下标越界
                index %= count;
                mViewPager.setCurrentItem(index,true);
            }
            else if (v == mShowConfigIv){
                // Flipping the flag before setShowConfig lets the orientation-specific method read
                // the new state.
                isShowConfig = !isShowConfig;
                setShowConfig(v);
            }
            else if(v == mDeleteCityIv && mDeleteCityIv.getAlpha() > 0){
                deleteCity();
            }
        }

    };
    private ClockViewPager mViewPager;

    private GradientAnimator gradientAnimator;
    private GradientConfig changeableModeGradientConfig;

    /**
     * Keeps currentPage and the stored "showIndex" in step with the pager and updates the
     * page-dependent controls.
     */
    private ViewPager.OnPageChangeListener mViewPagerChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Any programmatic setCurrentItem that changes the page also lands here and overwrites
            // currentPage, which onStart works around by saving and restoring it.
            currentPage = position;
            SharePreferenceUtil.putInt("showIndex",position);
            mClockAdapter.changeTemperatureStyle(position);
            // In portrait the left arrow hides on the first page and the right arrow on the last
            // one: with 4 pages, position 3 hides the right arrow.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                mToLeftIb.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                mToRightIb.setVisibility(position == mClockAdapter.getCount() - 1 ? View.GONE : View.VISIBLE);
            }
            setUpdateAlarmAndDeleteButtonShow();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * A tap on the pager acts like a tap on the show-config icon, toggling the menu.
     */
    private View.OnClickListener mViewPageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mShowConfigIv.performClick();
        }
    };

    /**
     * Request codes for the settings, stopwatch and timer screens; only the settings code has a
     * branch in onActivityResult.
     */
    private static final int START_SETTING_ACTIVITY_FOR_RESULT_CODE = 1010;
    private static final int START_STOPWATCH_ACTIVITY_FOR_RESULT_CODE = 1011;
    private static final int START_TIMER_ACTIVITY_FOR_RESULT_CODE = 1012;

    //处理界面更新消息的Handler
    private Handler mUpdateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every message is handled on the main thread's looper, so these branches may touch
            // views directly.
            msg.getData();

            // PERFORM_ARROW_ANIMATION toggles unconditionally, while PERFORM_ARROW_ANIMATION_DELAY
            // only closes an open menu so a late timer never reopens it.
            switch (msg.what){
                case PERFORM_ARROW_ANIMATION:
                    mShowConfigIv.performClick();
                    break;
                case PERFORM_ARROW_ANIMATION_DELAY:
                    //只有在显示了的情况下才会去去点击去掉他
                    if (isShowConfig){
                        mShowConfigIv.performClick();
                    }
                    break;
                case UPDATE_COLOR_SKIN:
                    updateColorSkin();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both singletons are fetched before super.onCreate so they are already set if the base
        // class's onCreate reaches the banner hooks overridden below, which read them.
        globalConfigure = GlobalConfigure.getInstance();
        googlePayManager = GooglePayManager.getInstance();

        super.onCreate(savedInstanceState);
        // Full-screen flags are set before setContentView so the first layout pass already has no
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        // Enables FlexibleAdapter logging at the level passed in.
        FlexibleAdapter.enableLogs(10);

        // The locale receiver is registered before setup builds the pager, so its null check on
        // mViewPager guards the short window before views exist.
        registerLocalChangeReceiver();

        registerHomeWatcher();

        // MapsInitializer reports whether Play services are usable; this flag is true when they
        // are not.
        mIsBaiduDisplay = !checkGooglePlayServices();

        // setup needs the current configuration to choose portrait or landscape control layout.
        setup(getResources().getConfiguration());

        // Both observers are removed again in onDestroy under the same keys, so the default center
        // does not keep this activity alive.
        NotificationCenter.defaultCenter().addObserver("NOTIFICATION_ADD_CITY", addCityNotification);

        NotificationCenter.defaultCenter().addObserver("NOTIFICATION_SIMULATION_SELECTED", onSimulatioinSelectedObserve);

        // Alarm scheduling runs in its own service, started in the foreground form on Android 8
        // and later.
        startSetAlarmService();

        startService();

        // The keep-alive service is started on each creation of this screen.
        KeepLiveManager.getInstance().startKeepAliveService(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only on Android 4.4 and older: a theme change recorded in preferences rebuilds every
        // fragment here, and the flag is cleared first so the rebuild happens once.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT){
            boolean currentThemeChange = SharePreferenceUtil.getBoolean("current_theme_change");
            if (currentThemeChange){ //如果主题已经变化 在OnResume的时候就重新加载Fragment
                if (mViewPager != null){
                    SharePreferenceUtil.putBoolean("current_theme_change",false);
                    removeAllData();
                    resetFragments();
                    ready();
                }
            }
        }

        // The floating-window monitor that onDestroy may start is stopped whenever this screen is
        // visible again.
        FloatActionController.getInstance().stopMonkServer(this);

        // If the menu was left open, the 3-second auto-hide is restarted; removing any pending
        // copy first keeps only one timer.
        if (isShowConfig) {
            mUpdateHandler.removeMessages(PERFORM_ARROW_ANIMATION_DELAY);
            mUpdateHandler.sendEmptyMessageDelayed(PERFORM_ARROW_ANIMATION_DELAY,3000);
        }

        // Re-selects the remembered page, which may have changed while another screen was in
        // front.
        if (mViewPager != null){
            mViewPager.setCurrentItem(currentPage);
        }
        setUpdateAlarmAndDeleteButtonShow();
        // The red dot next to settings shows until the current version's questionnaire is reported
        // as done.
        mSettingRedtip.setVisibility(WenJuanActivity.isCurrentVersionQuestionnaire(this) ? View.GONE : View.VISIBLE);
    }

    /**
     * Looks up every view and wires listeners; it must run before initData because resetFragments
     * needs mClockAdapter and mCircleIndicator.
     */
    private void initView() {
        mViewPager = (ClockViewPager) findViewById(R.id.cvp_view_pager_main);
        //Fragment相关
        mClockAdapter = new ClockFragmentAdapter(getSupportFragmentManager(),this);
        // The indicator is registered as a data-set observer so its dots follow pages added or
        // removed by the adapter.
        mViewPager.setAdapter(mClockAdapter);
        mViewPager.setOnFlingListener(mViewPagerFlingListener);
        mViewPager.addOnPageChangeListener(mViewPagerChangeListener);
        mViewPager.setOnClickListener(mViewPageClickListener);
        //圆点指示器
        mCircleIndicator = (CircleIndicator) findViewById(R.id.ci_indicator_main);
        mCircleIndicator.setViewPager(mViewPager);
        mClockAdapter.registerDataSetObserver(mCircleIndicator.getDataSetObserver());
        //右下角设置
        mAlarmSettingIb = (GradientColorImageView) findViewById(R.id.ib_alarm_setting_main);
        mStopWatchIb = (GradientColorImageView) findViewById(R.id.id_alarm_stopwatch);
        mSkinSettingIb = (GradientColorImageView) findViewById(R.id.ib_skin_setting_main);
        mTimerIb = (GradientColorImageView) findViewById(R.id.id_alarm_timer);
        mReminderIb = (GradientColorImageView) findViewById(R.id.id_alarm_reminder);
        mSettingIb = (GradientColorImageView) findViewById(R.id.ib_setting_main);
        mSettingRedtip = (ImageView) findViewById(R.id.ib_setting_main_redtip);
        //左右箭头
        mToRightIb = (GradientColorImageView) findViewById(R.id.ib_to_right_main);
        mToLeftIb = (GradientColorImageView) findViewById(R.id.ib_to_left_main);
        mToLeftIb.setVisibility(View.GONE);//默认左箭头是隐藏的

        mAlarmSettingLayout = (RelativeLayout) findViewById(R.id.ib_alarm_setting_main_container);
        mStopWatchLayout = (RelativeLayout) findViewById(R.id.id_alarm_stopwatch_container);
        mSkinSettingLayout = (RelativeLayout) findViewById(R.id.ib_skin_setting_main_container);
        mTimerLayout = (RelativeLayout) findViewById(R.id.id_alarm_timer_container);
        mReminderLayout = (RelativeLayout) findViewById(R.id.id_alarm_reminder_container);
        mSettingLayout = (RelativeLayout) findViewById(R.id.ib_setting_main_container);
        // Each menu container gets the same size from setViewLayoutParams so the six entries share
        // the bar evenly.
        setViewLayoutParams(mAlarmSettingLayout);
        //点击事件
        mAlarmSettingLayout.setOnClickListener(mButtonClickListener);
        mStopWatchLayout.setOnClickListener(mButtonClickListener);
        mSkinSettingLayout.setOnClickListener(mButtonClickListener);
        mTimerLayout.setOnClickListener(mButtonClickListener);
        mReminderLayout.setOnClickListener(mButtonClickListener);
        mSettingLayout.setOnClickListener(mButtonClickListener);
        setViewLayoutParams(mStopWatchLayout);
        setViewLayoutParams(mSkinSettingLayout);
        setViewLayoutParams(mTimerLayout);
        setViewLayoutParams(mReminderLayout);
        setViewLayoutParams(mSettingLayout);
        //左右箭头设置点击事件
        mToRightIb.setOnClickListener(mButtonClickListener);
        mToLeftIb.setOnClickListener(mButtonClickListener);
        //设置部分
        mMenuContainer = (LinearLayout) findViewById(R.id.ll_setting_content_main);
        //删除城市按钮
        mDeleteCityIv = (GradientColorImageView) findViewById(GlobalConfigure.getInstance().isDigitalTheme() ? R.id.delete_city_iv1 : R.id.delete_city_iv);
        // The delete button lives under a different view id for the digital theme, so the id is
        // chosen from the current theme.
        mDeleteCityIv.setOnClickListener(mButtonClickListener);
        mContentView = (ViewGroup) findViewById(R.id.cl_content_view_main);
        mShowConfigIv = (ImageView) findViewById(R.id.iv_show_config_main);
        mShowConfigIv.setOnClickListener(mButtonClickListener);
        // The show-config icon itself stays hidden; it is still clicked programmatically by the
        // pager tap and the Handler.
        mShowConfigIv.setVisibility(View.GONE);
        //初始化整个背景
        mRootView = (RelativeLayout) findViewById(R.id.cl_root_view_main);
    }

    /**
     * Sizes a menu entry to one fifth-and-a-bit of the screen along the menu's axis: when
     * StatusBarUtils.isShuPing() is true the width is screenWidth / 5.4 (1080 px gives 200 px) and
     * the height fills the parent, otherwise the height is screenHeight / 5.4 and the width fills
     * the parent.
     */
    private void setViewLayoutParams(RelativeLayout view ){
        int width;
        int height;

        if (StatusBarUtils.isShuPing()){
            width = (int) (ViewSizeUtil.screenWidth(this)/5.4);
        }else {
            width = LinearLayout.LayoutParams.MATCH_PARENT;
        }


        if (StatusBarUtils.isShuPing()){
            height = LinearLayout.LayoutParams.MATCH_PARENT;
        }else {
            height = (int) (ViewSizeUtil.screenHeight(this)/5.4);
        }

        // LinearLayout params are used because the containers sit inside a LinearLayout menu; the
        // cast on view is what the parent reads.
        final LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width,height);

        view.setLayoutParams(linearParams); //应用设置好的布局参数
    }

    /**
     * Builds views and data, then fades or hides the orientation-specific controls and applies
     * colours; called once from onCreate.
     */
    private void setup(Configuration newConfig) {
        initView();
        initData();

        // Portrait starts with the indicator gone and arrows and delete faded to alpha 0, so the
        // click listener ignores them until the menu is toggled; landscape hides the arrows
        // entirely.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            mCircleIndicator.setVisibility(View.GONE);
            mDeleteCityIv.animate().alpha(0);
            mToLeftIb.animate().alpha(0);
            mToRightIb.animate().alpha(0);
        }else {
            mToLeftIb.setVisibility(View.GONE);
            mToRightIb.setVisibility(View.GONE);
            mDeleteCityIv.animate().alpha(0);
        }

        updateColorSkin();
        StatusBarUtil.setTranslucent(MainActivity.this,0);
    }

    /**
     * Dispatches the current isShowConfig state to the animation for the current orientation.
     */
    private void setShowConfig(View v) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            portraitShow(v);
        }else {
            landspaceShow(v);
        }
    }

    /**
     * In portrait the menu does not slide; toggling only fades the delete button fully in and the
     * arrows to half opacity, or all three back to 0.
     */
    private void portraitShow(View v){
        if (mMenuContainer == null){
            return;
        }
        // Opening also schedules the auto-hide after 3000 ms, removing any earlier copy so
        // repeated taps restart the countdown.
        if (isShowConfig){
            mDeleteCityIv.animate().alpha(1);
            mToLeftIb.animate().alpha(0.5f);
            mToRightIb.animate().alpha(0.5f);
            //3秒后自动关闭配置框
            mUpdateHandler.removeMessages(PERFORM_ARROW_ANIMATION_DELAY);
            mUpdateHandler.sendEmptyMessageDelayed(PERFORM_ARROW_ANIMATION_DELAY,3000);
        }else {
            mDeleteCityIv.animate().alpha(0);
            mToLeftIb.animate().alpha(0);
            mToRightIb.animate().alpha(0);
        }
    }

    /**
     * In landscape the menu slides in from the right while the clock area moves left by the menu's
     * width, then both reverse on close.
     */
    private void landspaceShow(View v){
        if (mMenuContainer == null ||mContentView == null){
            return;
        }
        //设置部分可见时移动的最大距离
        int width = ViewSizeUtil.getViewWidth(mMenuContainer);
        // Logs the measured menu width used as the slide distance.
        Log.i("cainidedan", "width :" + width);

        // Example: with a 200 px menu, opening puts the menu at x 0, the content at -200 and the
        // delete button at +200; closing puts the menu at +200 and the content and delete button
        // back at 0.
        if(isShowConfig){
            //菜单栏移入并显示，时钟区域向左移出菜单栏宽度
            mMenuContainer.animate().alpha(1).translationX(0);
            mDeleteCityIv.animate().alpha(1).translationX(width);
            mContentView.animate().translationX(-width);
            //3秒后自动关闭配置框
            mUpdateHandler.removeMessages(PERFORM_ARROW_ANIMATION_DELAY);
            mUpdateHandler.sendEmptyMessageDelayed(PERFORM_ARROW_ANIMATION_DELAY,3000);

            if (GlobalConfigure.getInstance().isColorful()){
                mCircleIndicator.animate().alpha(1);
            }
        }
        else {
            //菜单栏移出并隐藏，时钟区域回到原位
            mMenuContainer.animate().alpha(0).translationX(width);
            mContentView.animate().translationX(0);
            mDeleteCityIv.animate().alpha(0).translationX(0);
            if (GlobalConfigure.getInstance().isColorful()){
                mCircleIndicator.animate().alpha(0);
            }
        }
    }

    /**
     * Adds one clock page for an item; the item's showIndex is set to the current page count and
     * saved first, so with 2 pages the new item gets showIndex 2 and loads in that order next
     * time.
     */
    private void addClockFragment(ClockItem clockItem){
        int count = 0;
        if (mClockAdapter != null){
            count= mClockAdapter.getCount();
            // The add-city page is appended after all clocks, so while resetFragments is filling
            // the adapter the count equals the number of clocks added so far.
            clockItem.setShowIndex(count);
            clockItem.save();
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("SELECTED_CLOCK_ITEM",clockItem);
        if (GlobalConfigure.getInstance().isDigitalTheme()){
            DigitalClockFragment clockFragment = new DigitalClockFragment();
            mClockAdapter.add(clockFragment,bundle);
        }else {
            SimulationClockFragment clockFragment =new SimulationClockFragment();
            mClockAdapter.add(clockFragment,bundle);
        }
    }

    /**
     * On first launch the digital-or-clock key is empty, so defaults are written (value "true",
     * background position 6, no custom weather colour) before the pages are built.
     */
    private void initData(){
        final String isDigital = com.mellario.linkworldclock.util.SharePreferenceUtil.getString(com.mellario.linkworldclock.util.SharePreferenceUtil.IS_DIGITAL_OR_CLOCK_KEY);
        if (TextUtils.isEmpty(isDigital)){
            com.mellario.linkworldclock.util.SharePreferenceUtil.putString(com.mellario.linkworldclock.util.SharePreferenceUtil.IS_DIGITAL_OR_CLOCK_KEY,"true");
            SharePreferenceUtil.putInt(Constants.SELECTED_BACKGROUND_POSITION,6);
            SharePreferenceUtil.putBoolean(Constants.WEATHER_TO_USE_CUSTOM_COLOR,false);
        }

        resetFragments();

        if (mViewPager != null){
            mViewPager.setCurrentItem(currentPage);
        }
    }

    /**
     * 是否具有谷歌地图接口
     * @return 如果检查到有则返回true，否则返回false
     */
    private boolean checkGooglePlayServices() {
        // Play services status 0 means success, the only case that returns true.
        final int googlePlayServicesCheck = MapsInitializer.initialize(this);
        switch (googlePlayServicesCheck) {
            case 0:
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Detaches every fragment the support manager holds and empties the adapter, leaving a blank
     * pager for resetFragments to refill; it does nothing before the adapter exists.
     */
    private void removeAllData(){
        if (mClockAdapter != null ){
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
            List<Fragment> fragments = supportFragmentManager.getFragments();
            // getFragments may return null or an empty list, so both cases skip the loop but still
            // commit the empty transaction.
            if (fragments != null &&fragments.size() > 0){
                for (int i = 0; i < fragments.size(); i++) {
                    beginTransaction.remove(fragments.get(i));
                }
            }
            // commitAllowingStateLoss is needed because this runs from onActivityResult and
            // broadcast receivers, which may be called after the state has been saved, where a
            // plain commit would throw.
            beginTransaction.commitAllowingStateLoss();//允许在状态保存之后提交
            mClockAdapter.removeAll();
        }
    }

    /**
     * 启动设置闹铃服务
     */
    private void startSetAlarmService(){
        // Android 8 and later require startForegroundService for a background start, and the
        // service must then call startForeground itself.
        Intent alarmServiceIntent = new Intent(this, SetAlarmService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //如果SDK版本大于等于26
            startForegroundService(alarmServiceIntent);
        }else {
            startService(alarmServiceIntent);
        }
    }

    /**
     * Rebuilds all pages from the database: one clock fragment per ClockItem in showIndex order,
     * then exactly one AddCityFragment, so the adapter count is always the item count plus one and
     * mClockItemList index i matches page i.
     */
    private void resetFragments(){
        // Ordering by showIndex then id keeps a stable order even when two rows share a showIndex.
        List<ClockItem> clockItems = DataSupport.order("showIndex asc, id asc").find(ClockItem.class);

        mClockItemList = clockItems;
        if (clockItems != null){
            for(int i = 0;i < mClockItemList.size();i++){
                ClockItem clockItem = mClockItemList.get(i);
                // Items whose index equals 5213 switch the indicator's first dot to a custom
                // location icon.
                if (clockItem.getIndex() == 5213){
                    mCircleIndicator.setShowCustomFirstIndicator(true);
                    mCircleIndicator.setFirstIndicatorResId(R.drawable.ic_clock_location_page);
                }
                addClockFragment(clockItem);
            }
        }


        //添加按钮
        AddCityFragment addCityFragment = new AddCityFragment();
        // The add-city page has no arguments; it is always last, which is why the last page hides
        // the delete button and the right arrow.
        mClockAdapter.add(addCityFragment, null);
        if (mViewPager != null){
            mViewPager.setCurrentItem(currentPage);
        }
        updateAlarmInfo();
    }

    //注册Home键监听
    private HomeWatcherReceiver mHomeKeyReceiver;
    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the Home or recent-apps key is pressed, which
     * HomeWatcherReceiver listens for.
     */
    private void registerHomeWatcher(){
        mHomeKeyReceiver = new HomeWatcherReceiver();
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    //取消Home键监听
    private void unregisiterHomeWatcher(){
        if (mHomeKeyReceiver != null){
            unregisterReceiver(mHomeKeyReceiver);
        }
    }

    /**
     * On a system language change the city name and country tables in ResourceUtil are reloaded
     * and all pages are rebuilt so they show names in the new language.
     */
    private void registerLocalChangeReceiver(){
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        mLocalChangeReceiver  = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ResourceUtil.getInstance().cities_country = ResourceUtil.getStringArray(R.array.cities_country);
                ResourceUtil.getInstance().cities_names = ResourceUtil.getStringArray(R.array.cities_names);

                // The null check skips the rebuild if the broadcast arrives before setup has
                // created the pager.
                if (mViewPager != null){
                    removeAllData();
                    resetFragments();
                }
            }
        };
        registerReceiver(mLocalChangeReceiver, intentFilter);
    }

    private void unregisteLocalChangeReceiver(){
        if (mLocalChangeReceiver != null){
            unregisterReceiver(mLocalChangeReceiver);
        }
    }

    /**
     * 启动service
     */
    private void startService() {
        // The intent is kept in mClockService so stopService can stop the same service later.
        mClockService = new Intent(this, LyClockService.class);
        startService(mClockService);
    }

    /**
     * 停止service
     */
    private void stopService() {
        // Clearing the field after stopping makes repeated calls do nothing.
        if (mClockService != null) {
            stopService(mClockService);
            mClockService = null;
        }
    }

    /**
     * Asks for confirmation and, on delete, removes the city on the current page from the
     * database, the list and the adapter; the button is only visible on pages after the first and
     * before the add-city page.
     */
    private void deleteCity(){
        AlertDialog.Builder builder =new AlertDialog.Builder(MainActivity.this);
        builder.setMessage(getString(R.string.are_you_sure_delete));
        builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The page is cast to the fragment type of the current theme, since resetFragments
                // only creates that type of clock page.
                DigitalClockFragment digitalClockFragment = null;
                SimulationClockFragment simulationClockFragment = null;
                if (GlobalConfigure.getInstance().isDigitalTheme()){
                    digitalClockFragment = (DigitalClockFragment) mClockAdapter.getItem(currentPage);
                }else {
                    simulationClockFragment = (SimulationClockFragment) mClockAdapter.getItem(currentPage);
                }
                // Relies on mClockItemList and the adapter sharing indexes, as resetFragments
                // builds both in the same order.
                final ClockItem item = mClockItemList.get(currentPage);
                if (GlobalConfigure.getInstance().isDigitalTheme() ? digitalClockFragment != null && item != null : simulationClockFragment != null && item != null){
                    //将被删除item后面的变成其showIndex-1
                    for (int i = currentPage;i < mClockItemList.size(); i++) {
                        // Shifts every item from the deleted one onward down by one: with
                        // showIndex 0,1,2,3 and page 1 deleted, the survivors become 0,1,2 (the
                        // deleted row is changed too, then removed).
                        ClockItem otherItem = mClockItemList.get(i);
                        int index = otherItem.getShowIndex();
                        otherItem.setShowIndex(index - 1);
                        otherItem.save();
                    }

                    // The pager moves back one page before the removal, so after deleting page 2
                    // the user lands on page 1.
                    currentPage = currentPage - 1 >= 0 ? currentPage - 1 : currentPage;
                    if (mViewPager != null){
                        mViewPager.setCurrentItem(currentPage);
                    }
                    // Deletes by cityAndCountryName, so every stored row with that name goes, not
                    // only this one.
                    DataSupport.deleteAll(ClockItem.class, "cityAndCountryName = ?",item.getCityAndCountryName());
                    mClockItemList.remove(item);
                    if (GlobalConfigure.getInstance().isDigitalTheme()) {
                        mClockAdapter.remove(digitalClockFragment);
                    }else{
                        mClockAdapter.remove(simulationClockFragment);
                    }

                    CityIndexItem cityIndexItem =new CityIndexItem();
                    // Resets isAlreadyAdd on the matching CityIndexItem rows so the city can be
                    // picked again from the add-city menu.
                    cityIndexItem.setToDefault("isAlreadyAdd");
                    //以cityAndCountryName为键重置已添加状态
                    cityIndexItem.updateAll("cityAndCountryName = ?",item.getCityAndCountryName());

                    // Re-evaluates the delete button for the page now shown, which may be page 0
                    // where it hides.
                    setUpdateAlarmAndDeleteButtonShow();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog =builder.create();
        dialog.show();
    }

    public void updateAlarmInfo() {
    }

    /**
     * 改变模式时，更新界面
     */
    private void updateColorSkin() {

        // Refreshes the pages and reapplies the time style to every clock page.
        mClockAdapter.notifyDataSetChanged();
        mClockAdapter.changeTimeStyle();
        mClockAdapter.changeTimeStyle();

        // The digital theme uses the configured skin colour; the analog theme uses the colour tied
        // to its selected background.
        boolean digitalTheme = GlobalConfigure.getInstance().isDigitalTheme();
        int skinColor = GlobalConfigure.getInstance().getSkinColor();
        if (!digitalTheme){
            //如果是模拟时钟 使用所选背景对应的颜色
            int simulationPosition = GlobalConfigure.getInstance().getSelectedSimulationBgPosition();
            skinColor = GlobalConfigure.getInstance().getSimulationSkinColor(simulationPosition);
        }

        // A second colour is derived from the skin colour with 122 for the unselected indicator
        // dots.
        int halfSkinColor = GlobalConfigure.getInstance().getSkinColor(skinColor, 122);

        // Selected dots use the full skin colour and the others the derived colour.
        mCircleIndicator.setIndicatorColorFilter(skinColor);
        mCircleIndicator.setIndicatorUnselectedColorFilter(halfSkinColor );


        // The digital theme loads its themed background image; the analog theme decodes a resource
        // picked for the orientation.
        if (digitalTheme){
            BitmapUtil.loadThemeBrackGroundImage(mRootView);

        }else {
            // The old background bitmap is recycled before decoding the new one, so two
            // full-screen bitmaps are not held at once.
            BitmapUtil.recycleBackgroundBitMap(mRootView);
            final int resId = GlobalConfigure.getInstance().getSimulationBgRes(StatusBarUtils.isShuPing());
            Bitmap bitmap = BitmapUtil.readBitMap(MyApplication.getContext(), resId);
            Drawable bgDrawable = new BitmapDrawable(MyApplication.getContext().getResources(), bitmap);

            mRootView.setBackground(bgDrawable);
        }
        // Keeps the delete button visibility in step after a skin change.
        setUpdateAlarmAndDeleteButtonShow();
    }

    /**
     * Listens for the close-alarm and later-notice actions so the alarm info refreshes when those
     * notifications are handled.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.CLOSE_ALARM_NOTIFICATION);
        intentFilter.addAction(Constants.NOTICE_LATER_NOTIFICATION);

        // 注册一个广播接收者
        registerReceiver(updateAlarmInfoReceiver, intentFilter);
    }

    private void unRegisterReceivers() {
        unregisterReceiver(updateAlarmInfoReceiver);
    }

    /**
     * Hides the delete button on page 0 and on the last (add-city) page and shows it on every page
     * in between; with 4 pages only pages 1 and 2 show it.
     */
    private void setUpdateAlarmAndDeleteButtonShow() {
        if (currentPage <= 0) {
            mDeleteCityIv.setVisibility(View.GONE);
            updateAlarmInfo();
        } else if (currentPage == mClockAdapter.getCount() - 1) {
            mDeleteCityIv.setVisibility(View.GONE);
        } else {
            mDeleteCityIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent rather than the one that first
        // started the activity.
        setIntent(intent);
        showAlarmFragmentDialog(intent);
    }

    /**
     * Shows the ringing alarm dialog when the app is brought forward by an alarm, without stacking
     * a second dialog.
     */
    private void showAlarmFragmentDialog(Intent intent) {
        try {
            if (intent != null) {
                AlarmItem alarmItem = intent.getParcelableExtra(Constants.ALARM_ITEM);
                if (alarmItem != null) {
                    // A dialog already attached under the alarm tag is reused; only its listener
                    // is reconnected further below.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(Constants.ALARM_DIALOG_TAG);
                    if (fragment == null) {
                        // A new dialog is shown only while alarm music is playing, so an intent
                        // arriving after the alarm stopped shows nothing.
                        if (MusicPlayUtil.getInstance().isPlaying()) {
                            // The "is_timer" flag picks the timer variant of the dialog and is
                            // cleared after one use.
                            if (SharePreferenceUtil.getBoolean("is_timer")) {
                                AlarmUtil.showAlarmDialog(MainActivity.this, alarmItem, true);
                                SharePreferenceUtil.putBoolean("is_timer", false);
                            }else{
                                AlarmUtil.showAlarmDialog(MainActivity.this, alarmItem,false);
                            }
                        }
                    } else {
                        // Reconnects the alarm listener to an existing dialog, for example one
                        // restored by the fragment manager.
                        if (fragment instanceof AlarmFragmentDialog) {
                            AlarmUtil.setAlarmListener(MainActivity.this,(AlarmFragmentDialog) fragment);
                        }
                    }
                } else {
                    // Without an alarm item in the intent, the newest alarm is loaded instead, but
                    // only while music plays and no dialog is up.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(Constants.ALARM_DIALOG_TAG);
                    if (MusicPlayUtil.getInstance().isPlaying() && fragment == null) {
                        AlarmItem newLatestItem = AlarmUtil.getLatestAlarmItem();
                        if (newLatestItem != null) {
                            if (SharePreferenceUtil.getBoolean("is_timer")) {
                                AlarmUtil.showAlarmDialog(MainActivity.this, newLatestItem, true);
                                SharePreferenceUtil.putBoolean("is_timer", false);
                            }else{
                                AlarmUtil.showAlarmDialog(MainActivity.this, newLatestItem, false);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 329 is the code used by addCityNotification for the city menu; a refresh rebuilds
            // all pages before selecting the returned index, otherwise only the index is applied.
            case 329:
                if (resultCode == Activity.RESULT_OK) {
                    // Both extras are read only after RESULT_OK, which is when data is set by the
                    // city menu.
                    boolean isNeedToRefreshData = data.getBooleanExtra("IS_NEED_TO_REFRESH_DATA", false);
                    String select_index = data.getStringExtra("SELECT_INDEX");
                    if (isNeedToRefreshData) {
                        removeAllData();
                        initData();
                        setCurrentPage(select_index);
                    }else{
                        setCurrentPage(select_index);
                    }
                }
                break;

            case START_ALARM_MENU_ACTIVITY_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    updateAlarmInfo();
                }
                break;
            // A skin change posts UPDATE_COLOR_SKIN to the Handler, so the recolour runs after
            // this callback returns, while the pages and gradient are rebuilt right away.
            case START_SKIN_ACTIVITY_FOR_RESULT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Message message =new Message();
                    message.what = UPDATE_COLOR_SKIN;
                    mUpdateHandler.sendMessage(message);
                    ColorfulUtil.trackChangeFont(this);
                    // The theme-change flag is cleared here so onResume on older Android does not
                    // rebuild a second time.
                    if (mViewPager != null){
                        SharePreferenceUtil.putBoolean("current_theme_change",false);
                        removeAllData();
                        resetFragments();
                        ready();
                        addTargets();
                    }

                    // The delete button's view id depends on the theme, so it is looked up again,
                    // re-wired and handed to the gradient animator after a theme switch.
                    mDeleteCityIv = (GradientColorImageView) findViewById(GlobalConfigure.getInstance().isDigitalTheme() ? R.id.delete_city_iv1 : R.id.delete_city_iv);
                    mDeleteCityIv.setOnClickListener(mButtonClickListener);
                    gradientAnimator.addTarget(mDeleteCityIv);
                    updateAlarmInfo();
                }
                break;
            // Returning from settings only recolours and refreshes alarm info; the pages are kept.
            case START_SETTING_ACTIVITY_FOR_RESULT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Message message =new Message();
                    message.what = UPDATE_COLOR_SKIN;
                    mUpdateHandler.sendMessage(message);
                    updateAlarmInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Parses the page index returned by the city menu; currentPage always takes the value, but the
     * pager only moves when the index differs and is below the page count, so "2" with 4 pages
     * selects page 2.
     */
    private void setCurrentPage(String select_index){
        if (!TextUtils.isEmpty(select_index)) {
            int index = Integer.parseInt(select_index);
            currentPage = index;
            if (mViewPager.getCurrentItem() != index && index < mClockAdapter.getCount()) {
                mViewPager.setCurrentItem(index);
            }
        }
    }

    /**
     * Marks the app alive for the floating window, applies the orientation lock, registers the
     * alarm receiver and prepares colours and the gradient animator; onStop undoes the receiver
     * and targets.
     */
    @Override
    protected void onStart() {
        super.onStart();
        SharePreferenceUtil.putBoolean(Constants.APP_IS_ALIVE,true);
        SharePreferenceUtil.putBoolean(Constants.FLOATWINDOW_IS_ALIVE,false);
        NotificationCenter.defaultCenter().postNotification(Constants.APP_IS_ALIVE);
        // With landscape forced the screen follows the sensor within landscape, otherwise any
        // sensor orientation; setRequestedOrientation is only called when the value differs.
        if (globalConfigure.hasLandscape()) {
            if ( getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            if ( getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
        registerReceivers();

        // Selecting page 0 fires onPageSelected, which would overwrite currentPage, so the value
        // is saved and restored; "showIndex" is stored as 0.
        if (mViewPager != null){
            int savedPage = currentPage;
            mViewPager.setCurrentItem(0);
            SharePreferenceUtil.putInt("showIndex",0);
            currentPage = savedPage;
        }

        // ready must run before the posted addTargets, which uses gradientAnimator.
        updateColorSkin();
        ready();
        if (mMenuContainer != null) {
            // Posting to the menu view defers adding targets until the current layout pass has
            // run.
            mMenuContainer.post(new Runnable() {
                @Override
                public void run() {
                    addTargets();
                    //未开启动画时，短暂开启一次动画以刷新渐变颜色，再恢复原速度
                    if (globalConfigure.isColorful() && globalConfigure.getGradientMode()!= Constants.GRADIENTMODE_OVERALL){
                        // The current speed is kept so it can be restored after the one-off
                        // refresh below.
                        final int speed = gradientAnimator.getGradientConfig().getSpeed();
                        // When animation is off, the gradient is briefly enabled at speed 60000
                        // with the current skin colours, then disabled again with the old speed
                        // after 500 ms.
                        if (!globalConfigure.isEnableanimation()){
                            gradientAnimator.getGradientConfig().setEnableAnimation(true);
                            gradientAnimator.getGradientConfig().setColors(globalConfigure.getSkinColors());
                            gradientAnimator.getGradientConfig().setSpeed(60000);
                            gradientAnimator.getGradientConfig().configUpdated();

                            // With a 500 ms duration and 500 ms interval, onFinish is the callback
                            // that restores the settings.
                            CountDownTimer countDownTimer = new CountDownTimer(500,500) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    gradientAnimator.getGradientConfig().setEnableAnimation(false);
                                    gradientAnimator.getGradientConfig().setSpeed(speed);
                                    gradientAnimator.getGradientConfig().configUpdated();
                                }
                            };
                            countDownTimer.start();
                        }else{
                            // With animation on, only the saved speed is reapplied and the config
                            // updated.
                            gradientAnimator.getGradientConfig().setSpeed(speed);
                            gradientAnimator.getGradientConfig().configUpdated();
                        }
                    }
                }
            });
        }

    }

    /**
     * Releases what onStart set up: the alarm receiver, the gradient targets and the running
     * gradient.
     */
    @Override
    protected void onStop() {
        unRegisterReceivers();

        // APP_IS_ALIVE stays true only when the float-window option is on and the floating window
        // is alive; in every other case it becomes false.
        if (SharePreferenceUtil.getBoolean("OPEN_FLOAT_WINDOW")){
            if (SharePreferenceUtil.getBoolean(Constants.FLOATWINDOW_IS_ALIVE)){
                SharePreferenceUtil.putBoolean(Constants.APP_IS_ALIVE,true);
            }else{
                SharePreferenceUtil.putBoolean(Constants.APP_IS_ALIVE,false);
            }
        }else{
            SharePreferenceUtil.putBoolean(Constants.APP_IS_ALIVE,false);
        }

        // Removing targets before stopping keeps the animator from holding these views while the
        // activity is stopped.
        removeTargets();
        gradientAnimator.stopGradient();
        super.onStop();
    }

    /**
     * Releases observers, receivers and the background bitmap, and may hand off to the floating
     * window.
     */
    @Override
    protected void onDestroy() {

        NotificationCenter.defaultCenter().removeObserver("NOTIFICATION_ADD_CITY",addCityNotification);
        NotificationCenter.defaultCenter().removeObserver("NOTIFICATION_SIMULATION_SELECTED",onSimulatioinSelectedObserve);

        unregisteLocalChangeReceiver();
        unregisiterHomeWatcher();

        // Clearing page listeners stops callbacks into this activity from the pager.
        if (mViewPager != null){
            mViewPager.clearOnPageChangeListeners();
        }

        // The background bitmap is recycled and any Glide load into the root view is cleared.
        BitmapUtil.recycleBackgroundBitMap(mRootView);
        Glide.clear(mRootView);

        //当前打开悬浮窗 并且有显示悬浮窗权限
        boolean canOpenFloatWindow = SharePreferenceUtil.getBoolean("OPEN_FLOAT_WINDOW");
        boolean isPermission = FloatPermissionManager.getInstance().checkPermission(MyApplication.getContext());

        // The floating-window monitor starts only when the option is on and overlay permission is
        // granted; onResume stops it again.
        if (canOpenFloatWindow && isPermission){
            //启动悬浮窗监听服务
            FloatActionController.getInstance().startMonkServer(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Looks up the banner container once and caches it for later calls.
     */
    @Override
    protected ViewGroup getBannerViewContainer() {
        if (bannerViewContainer == null){
            bannerViewContainer = (LinearLayout) findViewById(R.id.ll_banner_container_main);
        }
        return bannerViewContainer;
    }

    /**
     * Tints the native ad's title, context, label and button with the skin colour once the banner
     * has height, then hides the container in the orientation where StatusBarUtils.isShuPing() is
     * true for VIP users.
     */
    @Override
    protected void onAddBannerView(View bannerView, ViewGroup container) {
        super.onAddBannerView(bannerView, container);

        if (googlePayManager.isGooglePlay()){
            bannerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // Until the container has been laid out its height is 0, so the ad views are
                    // only tinted on a layout pass after they are sized.
                    if (bannerViewContainer.getHeight() > 0){
                        bannerTopTextView = (TextView) findViewById(R.id.native_ad_title);
                        if (bannerTopTextView!=null){
                            bannerTopTextView.setTextColor(globalConfigure.getSkinColor());
                        }

                        bannerCenterTextView = (TextView) findViewById(R.id.native_ad_social_context);
                        if (bannerCenterTextView!=null){
                            bannerCenterTextView.setTextColor(globalConfigure.getSkinColor());
                        }

                        bannerBottomTextView =(TextView) findViewById(R.id.native_ad_sponsored_label);
                        if (bannerBottomTextView!=null){
                            bannerBottomTextView.setTextColor(globalConfigure.getSkinColor());
                        }

                        bannerRightBtn =(Button) findViewById(R.id.native_ad_call_to_action);
                        if (bannerRightBtn != null){
                            bannerRightBtn.setTextColor(globalConfigure.getSkinColor());
                            //取到背景
                            GradientDrawable myGrad = (GradientDrawable)bannerRightBtn.getBackground();
                            //设置边框颜色
                            myGrad.setStroke(2, globalConfigure.getSkinColor());
                        }

                    }
                }
            });
        }


        // Play builds take VIP status from googlePayManager; other builds ask AliPayCommonConfig
        // whether the product is valid.
        if(StatusBarUtils.isShuPing()){
            if (googlePayManager.isGooglePlay()){
                if (googlePayManager.isIsVip()){
                    bannerViewContainer.setVisibility(View.GONE);
                }
            }else {
                //判断是否是VIP
                if ( AliPayCommonConfig.sharedCommonConfig.getProductIsValid(this)){
                    bannerViewContainer.setVisibility(View.GONE);
                }
            }

        }


    }

    @Override
    protected boolean shouldShowBannerView() {
        //只有竖屏才显示广告
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //通知渐变配置更新
        if (gradientAnimator != null){
            // A configuration change such as rotation resizes the targets, so the gradient config
            // is told to recompute.
            if (gradientAnimator.getGradientConfig() != null){
                gradientAnimator.getGradientConfig().configUpdated();
            }
        }
    }

    /**
     * Creates the shared gradient animator on the first call and only refreshes its config from
     * ColorfulUtil on later calls, then publishes it through ColorfulUtil.
     */
    private GradientAnimator ready(){
        // Reusing the same config and animator keeps existing targets attached; only mode,
        // colours, angle, speed and animation flag are reloaded.
        if (gradientAnimator != null){
            changeableModeGradientConfig.setGradientMode(ColorfulUtil.getChangeableGradientMode());
            changeableModeGradientConfig.setColors(ColorfulUtil.getChangeableGradientColors());
            changeableModeGradientConfig.setAngle(ColorfulUtil.getChangeableGradientAngle());
            changeableModeGradientConfig.setSpeed(ColorfulUtil.getChangeableGradientSpeed());
            changeableModeGradientConfig.setEnableAnimation(ColorfulUtil.getChangeableGradientIsEnableanimation());
            changeableModeGradientConfig.configUpdated();
        }else{
            changeableModeGradientConfig = ColorfulUtil.getChangeableModeGradientConfig();
            gradientAnimator = new GradientModeAdaptedAnimator(changeableModeGradientConfig);
        }

        // updateStatus applies the loaded config before the animator is shared.
        gradientAnimator.updateStatus();
        ColorfulUtil.setGradientAnimator(gradientAnimator);

        return gradientAnimator;
    }

    /**
     * Registers the nine tinted controls with the animator; removeTargets removes the same nine,
     * so the two lists must change together.
     */
    private void addTargets(){
        gradientAnimator.addTarget(mToLeftIb);
        gradientAnimator.addTarget(mToRightIb);
        gradientAnimator.addTarget(mDeleteCityIv);
        gradientAnimator.addTarget(mAlarmSettingIb);
        gradientAnimator.addTarget(mSkinSettingIb);
        gradientAnimator.addTarget(mSettingIb);
        gradientAnimator.addTarget(mStopWatchIb);
        gradientAnimator.addTarget(mTimerIb);
        gradientAnimator.addTarget(mReminderIb);
    }

    private void removeTargets(){
        gradientAnimator.removeTarget(mToLeftIb);
        gradientAnimator.removeTarget(mToRightIb);
        gradientAnimator.removeTarget(mDeleteCityIv);
        gradientAnimator.removeTarget(mAlarmSettingIb);
        gradientAnimator.removeTarget(mSkinSettingIb);
        gradientAnimator.removeTarget(mSettingIb);
        gradientAnimator.removeTarget(mStopWatchIb);
        gradientAnimator.removeTarget(mTimerIb);
        gradientAnimator.removeTarget(mReminderIb);
    }
}
