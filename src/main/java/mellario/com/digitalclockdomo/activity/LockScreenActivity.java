/*
 * Shows a full-screen clock above the keyguard that the user dismisses by swiping the content
 * upward. onCreate sets the window flags and a fade enter transition before inflating the layout,
 * and marks the lock-screen flag in shared preferences. setup then builds a pager holding one
 * lock-screen clock fragment and applies the skin color and background. The swipe listener moves
 * and fades the content while the user drags, and on unlock slides it off screen and calls finish,
 * which clears the flag again. Lifecycle methods keep the APP_IS_ALIVE and FLOATWINDOW_IS_ALIVE
 * preference flags current, and BaseActivity hooks confine the banner ad to portrait outside
 * Google Play.
 */
package mellario.com.digitalclockdomo.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaeger.library.StatusBarUtil;
import com.cysano.alipaycommon.base.AliPayCommonConfig;
import com.cysano.common.Common;
import com.cysano.common.NotificationCenter;
import com.cysano.common.ad.adapter.BannerViewAdapter;
import com.cysano.common.base.BaseActivity;

import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.EventTrackingConfigure;
import mellario.com.digitalclockdomo.Floating.FloatActionController;
import mellario.com.digitalclockdomo.Floating.permission.FloatPermissionManager;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.MyApplication;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.adapter.ClockFragmentAdapter;
import mellario.com.digitalclockdomo.bean.GooglePayManager;
import mellario.com.digitalclockdomo.fragment.LockScreenClockFragement;
import mellario.com.digitalclockdomo.utils.BitmapUtil;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;
import mellario.com.digitalclockdomo.utils.StatusBarUtils;
import mellario.com.digitalclockdomo.utils.ViewSizeUtil;
import mellario.com.digitalclockdomo.view.ClockViewPager;
import mellario.com.digitalclockdomo.view.SwipeRightView;

/**
 * 锁屏页
 */
public class LockScreenActivity extends BaseActivity {

    private static final String TAG = LockScreenActivity.class.getName();
    private ClockViewPager mViewPager;
    /**
     * Static, so the value outlives each instance; this class only reads it, so onResume and
     * initData both select that page, which starts at 0.
     */
    private static int currentPage = 0;
    private ClockFragmentAdapter mClockAdapter;
    /**
     * Holds the clock content that the swipe moves and fades; mRootView instead carries the
     * background bitmap.
     */
    private ViewGroup mContentView;
    private SwipeRightView swipeRightView;
    private RelativeLayout mRootView;
    private LinearLayout bannerContainer;
    private GooglePayManager googlePayManager = GooglePayManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");

        // Fullscreen hides the status bar, and the keyguard flags let this window appear over the
        // lock screen and dismiss it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // requestFeature must run before setContentView below, or the window throws because
            // its content already exists.
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            Transition explode = TransitionInflater.from(this).inflateTransition(android.R.transition.fade);
            getWindow().setEnterTransition(explode);
        }
        setContentView(R.layout.activity_lock_screen);
        // Stays true while this screen is up; finish sets it back to false.
        SharePreferenceUtil.putBoolean(Constants.IS_LOCK_SCREEN_STATUS, true);
        StatusBarUtil.setTranslucent(this, 0);
        setup();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Menu, home and back are consumed by returning true, so pressing them does not close the
        // screen and the swipe stays the way out; all other keys go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each start marks the app as alive and the floating window as not alive, then posts
        // APP_IS_ALIVE so listeners can react.
        SharePreferenceUtil.putBoolean(Constants.APP_IS_ALIVE, true);
        SharePreferenceUtil.putBoolean(Constants.FLOATWINDOW_IS_ALIVE, false);

        NotificationCenter.defaultCenter().postNotification(Constants.APP_IS_ALIVE);
        if (GlobalConfigure.getInstance().hasLandscape()) {
            // Orientation is requested only when it differs from the current request, so a
            // repeated onStart does not issue the same change again.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mViewPager != null) {
            // Null only if setup never ran; otherwise the pager returns to the stored page.
            mViewPager.setCurrentItem(currentPage);
        }

    }

    private void initView() {
        mViewPager = (ClockViewPager) findViewById(R.id.cvp_view_pager_main);
        mClockAdapter = new ClockFragmentAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(mClockAdapter);
        mContentView = (ViewGroup) findViewById(R.id.cl_content_view_main);
        mRootView = (RelativeLayout) findViewById(R.id.cl_root_view_main);
        swipeRightView = (SwipeRightView) findViewById(R.id.srv_right_swipe_ls);
        swipeRightView.setOnSwipeRightListener(new SwipeRightView.OnSwipeRightListener() {
            @Override
            public void onSlideToUnclock(float transY, boolean isUp, boolean unclock) {
                // transPercent is the upward drag as a share of a third of the screen, using
                // integer division; with height 1920 the divisor is 640, so transY -320 gives 0.5
                // and alpha 1.2 - 0.5 = 0.7, and transY -640 gives alpha 0.2.
                int height = ViewSizeUtil.screenHeight(LockScreenActivity.this);
                float transPercent = -transY / (height / 3);
                if (unclock) {

                    // Hides the arrow hint so it does not stay visible during the exit animation.
                    swipeRightView.arrowAnimatedView.setVisibility(View.GONE);

                    // The content is already translated by transY, so animating a further -height
                    // - transY ends exactly one screen height up; for height 1920 and transY -700
                    // the animation adds -1220, a total of -1920.
                    TranslateAnimation trans = new TranslateAnimation(0, 0, 0, -height - transY);
                    trans.setDuration(500);
                    // Keeps the content at its end position until finish runs, so it does not snap
                    // back for a frame.
                    trans.setFillAfter(true);
                    trans.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            finish();
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    mContentView.startAnimation(trans);
                } else {
                    if (isUp) {
                        // Released without unlocking: the content and the hint text return to
                        // their rest position and full opacity.
                        mContentView.setTranslationY(0);
                        mContentView.setAlpha(1);
                        swipeRightView.textView.setAlpha(1);
                    } else {
                        mContentView.setTranslationY(transY);
                        mContentView.setAlpha(1.2f - transPercent);
                        swipeRightView.textView.setAlpha(1.2f - transPercent);
                    }

                }

            }

            @Override
            public void onChangeScreenBrightness(float trandsY, boolean isUp) {
            }

        });
    }

    private void setup() {
        // initView must run first because initData and updateColorSkin use the adapter and swipe
        // view it creates.
        initView();
        initData();
        updateColorSkin();

    }

    /**
     * 初始化数据
     */
    private void initData() {
        LockScreenClockFragement fragment = new LockScreenClockFragement();
        // The pager holds a single lock-screen clock fragment, added with a null title.
        mClockAdapter.add(fragment, null);
        if (mViewPager != null) {
            mViewPager.setCurrentItem(currentPage);
        }

    }

    /**
     * 更新样式（数字、皮肤、字体颜色等）
     */
    private void updateColorSkin() {
        // Skin color comes from the global skin in the digital theme, or from the selected
        // simulation background otherwise. The background is either the theme image or a bitmap
        // decoded from a resource chosen by current orientation, and the old bitmap is recycled
        // before it is replaced.
        mClockAdapter.notifyDataSetChanged();
        mClockAdapter.changeTimeStyle();
        boolean isDigitalTheme = GlobalConfigure.getInstance().isDigitalTheme();
        int skinColor = GlobalConfigure.getInstance().getSkinColor();
        if (!isDigitalTheme) {
            int position = GlobalConfigure.getInstance().getSelectedSimulationBgPosition();
            skinColor = GlobalConfigure.getInstance().getSimulationSkinColor(position);
        }
        swipeRightView.setSkinColor(skinColor);
        if (isDigitalTheme) {
            BitmapUtil.loadThemeBrackGroundImage(mRootView);
        } else {
            BitmapUtil.recycleBackgroundBitMap(mRootView);
            int res = GlobalConfigure.getInstance().getSimulationBgRes(StatusBarUtils.isShuPing());
            Bitmap readBitMap = BitmapUtil.readBitMap(MyApplication.getContext(), res);
            mRootView.setBackground(new BitmapDrawable(getResources(), readBitMap));
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The background resource depends on orientation, so it is recycled and reloaded on every
        // configuration change.
        BitmapUtil.recycleBackgroundBitMap(mRootView);

        boolean isDigitalTheme = GlobalConfigure.getInstance().isDigitalTheme();

        if (isDigitalTheme) {

            BitmapUtil.loadThemeBrackGroundImage(mRootView);

        } else {
            int res = GlobalConfigure.getInstance().getSimulationBgRes(StatusBarUtils.isShuPing());
            Bitmap readBitMap = BitmapUtil.readBitMap(MyApplication.getContext(), res);
            mRootView.setBackground(new BitmapDrawable(getResources(), readBitMap));

        }

        // The banner container is looked up lazily, as in getBannerViewContainer. It is shown in
        // portrait only while the purchase check reports no valid product, and hidden in
        // landscape.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!AliPayCommonConfig.sharedCommonConfig.getProductIsValid(this)) {
                if (bannerContainer == null) {
                    bannerContainer = (LinearLayout) this.findViewById(R.id.ll_banner_container_ls);
                    bannerContainer.setVisibility(View.VISIBLE);
                } else {
                    bannerContainer.setVisibility(View.VISIBLE);
                }

            }

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (bannerContainer == null) {
                bannerContainer = (LinearLayout) this.findViewById(R.id.ll_banner_container_ls);
                bannerContainer.setVisibility(View.GONE);
            } else {
                bannerContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs only once the whole app is in the background. APP_IS_ALIVE stays true only when
        // OPEN_FLOAT_WINDOW is set and the floating window is alive; every other case writes
        // false.
        if (Common.getAppStatusDetector().appInBackground()) {
            boolean isClickFloatIcon = SharePreferenceUtil.getBoolean("OPEN_FLOAT_WINDOW");
            if (isClickFloatIcon) {
                boolean isbln = SharePreferenceUtil.getBoolean(Constants.FLOATWINDOW_IS_ALIVE);
                if (isbln) {
                    SharePreferenceUtil.putBoolean(Constants.APP_IS_ALIVE, true);
                } else {
                    SharePreferenceUtil.putBoolean(Constants.APP_IS_ALIVE, false);
                }
            } else {
                SharePreferenceUtil.putBoolean(Constants.APP_IS_ALIVE, false);
            }

        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        return super.dispatchKeyEvent(event);
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    @Override
    protected void onDestroy() {
        if (mViewPager != null) {
            mViewPager.clearOnPageChangeListeners();
        }

        // Listeners are cleared and the background bitmap recycled before the float window may
        // start and before super.onDestroy.
        BitmapUtil.recycleBackgroundBitMap(mRootView);

        boolean isClickFloatIcon = SharePreferenceUtil.getBoolean("OPEN_FLOAT_WINDOW");
        boolean isPermissonGranted = FloatPermissionManager.getInstance().checkPermission(MyApplication.getContext());
        // The floating window starts only if the user opted in and overlay permission is granted;
        // the home-button flag is cleared first.
        if (isClickFloatIcon && isPermissonGranted) {
            SharePreferenceUtil.putBoolean("openfloatWindowFromhomeButtom", false);
            FloatActionController.getInstance().startMonkServer(this);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every finish call, including the one after the unlock animation, clears the lock-screen
        // flag and records an unlock event.
        SharePreferenceUtil.putBoolean(Constants.IS_LOCK_SCREEN_STATUS, false);
        EventTrackingConfigure.CoreEvent.trackUnlockScreen(this);
        super.finish();
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        // Looked up once and cached; onConfigurationChanged reuses the same field.
        if (bannerContainer == null) {
            bannerContainer = (LinearLayout) this.findViewById(R.id.ll_banner_container_ls);
        }
        return bannerContainer;
    }

    @Override
    protected void onAddBannerView(View bannerView, ViewGroup bannerViewContainer) {
        super.onAddBannerView(bannerView, bannerViewContainer);
        // The banner is added by the base class and then hidden straight away.
        bannerView.setVisibility(View.GONE);
    }

    @Override
    public void onAdFailedToLoad(BannerViewAdapter banner, int error) {
        Log.d(TAG, "onAdFailedToLoad: ");
        super.onAdFailedToLoad(banner, error);
    }

    @Override
    protected boolean shouldShowBannerView() {
        // Google Play builds never show the banner; other builds show it only in portrait.
        if (googlePayManager.isGooglePlay()){
            return false;
        }else {
            return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        }
    }

    @Override
    protected boolean shouldPromptToRateAppAtLastActivityOnBackPressed() {
        return false;
    }

    @Override
    protected boolean shouldShowInterstitialAdWhenApplicationEnterForeground() {
        return false;
    }

    @Override
    protected boolean shouldPromptToRateAppWhenApplicationEnterForeground() {
        return false;
    }
}
