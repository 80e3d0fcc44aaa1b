/*
 * Hosts the clock skin screen, where the user switches between a digital clock styled by
 * ColorFragment plus a color picker bar and an analog clock styled by SimulationFragment. Tab
 * clicks swap the fragment shown and repaint the tab icons. Picker colors, preset selections from
 * the global NotificationCenter and background changes are written to SharePreferenceUtil and
 * GlobalConfigure. Locked features open one of four subscription dialogs, and the static fields of
 * DialogDataUtil carry the dialog state: isShow, dialogType and timeStr. Whichever path unlocks a
 * feature, whether a Google Play purchase, a dialog's use button or a returned activity, then runs
 * the same three-way action keyed on dialogType.
 */
package mellario.com.digitalclockdomo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.ColorUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.cysano.alipaycommon.base.AliPayCommonConfig;
import com.cysano.alipaycommon.base.PayCallBack;
import com.cysano.common.NotificationCenter;
import com.cysano.common.preferences.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.EventTrackingConfigure;
import mellario.com.digitalclockdomo.Floating.FloatActionController;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.bean.GooglePayManager;
import mellario.com.digitalclockdomo.fragment.ColorFragment;
import mellario.com.digitalclockdomo.fragment.SimulationFragment;
import mellario.com.digitalclockdomo.theme.DigitalThemeManager;
import mellario.com.digitalclockdomo.theme.PresetDigitalTheme;
import mellario.com.digitalclockdomo.theme.ThemeBackgroundActivity;
import mellario.com.digitalclockdomo.utils.AlarmUtil;
import mellario.com.digitalclockdomo.utils.AppUtil;
import mellario.com.digitalclockdomo.utils.BitmapUtil;
import mellario.com.digitalclockdomo.utils.DialogDataUtil;
import mellario.com.digitalclockdomo.utils.DialogDataUtil.DIALOG_TYPE;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;
import mellario.com.digitalclockdomo.utils.StatusBarUtils;
import mellario.com.digitalclockdomo.utils.dialog.AliPayHorizontalDialog;
import mellario.com.digitalclockdomo.utils.dialog.AliPaySuccessDialog;
import mellario.com.digitalclockdomo.utils.dialog.AliPayVerticalDialog;
import mellario.com.digitalclockdomo.utils.dialog.NewAlipayHorizontalDialog;
import mellario.com.digitalclockdomo.utils.dialog.NewAlipayVerticalDialog;
import mellario.com.digitalclockdomo.view.ColorPickerView;

/**
 * Listens for Google Play purchase results through onSuccess and onFaile, registered in onCreate
 * and removed in onDestroy.
 */
public class SkinActivity extends AppBaseActivity implements GooglePayManager.GooglePayListener {
    private static final String TAG = SkinActivity.class.getName();
    private ImageView backIv;
    private LinearLayout numberClockContainer;
    private ImageView numberClockIv;
    private LinearLayout simulationClockContainer;
    private ImageView simulationIv;
    private ColorPickerView bottomToolContainer;
    private FragmentManager fragmentManager;
    private Fragment lastFragment;
    private ColorFragment colorFragment;
    private SimulationFragment simulationFragment;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Request code for ThemeBackgroundActivity; onActivityResult refreshes the picker background
     * and border only for this code with RESULT_OK.
     */
    private static final int START_THEMEBG_ACTIVITY_FOR_RESULT_CODE = 1100;
    /**
     * Starts at 0, Android's undefined orientation, so the first ad check always sees a change and
     * skips the ad.
     */
    private int currentOrientation;
    private LinearLayout bannerViewContainer;
    /**
     * Request code whose result carries a "use" extra that decides whether the unlocked action
     * runs.
     */
    private static int VIP_ACTIVITY = 1101;
    /**
     * The four dialog references are kept so that onDestroy, buySuccess and onFaile can dismiss
     * whichever one was built; each stays null until its show method runs.
     */
    private AliPayVerticalDialog aliPayVerticalDialog;
    private AliPayHorizontalDialog aliPayHorizontalDialog;
    private NewAlipayVerticalDialog newAlipayVerticalDialog;
    private NewAlipayHorizontalDialog newAlipayHorizontalDialog;

    /**
     * Shared purchase manager; this activity becomes its listener, so purchase callbacks arrive
     * here until onDestroy removes it.
     */
    private GooglePayManager googlePayManager=GooglePayManager.getInstance();
    /**
     * Last color reported by onColorChange while dragging; written to preferences only once the
     * custom-color feature is unlocked. All three stay 0 if no drag happened.
     */
    private int red;
    private int blue;
    private int green;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen mode hides the status bar; on KitKat and older the status bar color is also
        // set to transparent.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setColor(this,getResources().getColor(R.color.transparent),0);
        }
        setContentView(R.layout.activity_skin);
        // Cached for showFragment, which opens every tab switch's transaction on it.
        fragmentManager = getSupportFragmentManager();
        initView();
        // Clicking a tab fires viewClickListener synchronously, so initView must already have
        // looked up the views and fragments; this picks the tab matching the saved theme.
        AlarmUtil.resetAlarmListener(this);
        boolean isDigital = GlobalConfigure.getInstance().isDigitalTheme();
        if(isDigital) {
            numberClockContainer.performClick();
        } else {
            simulationClockContainer.performClick();
        }
        // Loads the saved RGB into the picker and attaches its listeners; it must run after
        // initView has assigned bottomToolContainer.
        setFooter();
        // Each observer added here is removed with the same key and instance in onDestroy.
        NotificationCenter.defaultCenter().addObserver("NOTIFICATION_LED_CLOCK_SELECTED", onLedClockSelectedObserve);
        NotificationCenter.defaultCenter().addObserver("NOTIFICATION_SIMULATION_SELECTED", onSimulatioinSelectedObserve);
        // isShow is static, so it outlives this instance; if a subscription dialog was open when
        // the activity was recreated, it is shown again.
        if(DialogDataUtil.isShow) {
            dialogShow();
        }

        googlePayManager.setGooglePayListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops the floating clock service while this screen is in the foreground.
        FloatActionController.getInstance().stopMonkServer(this);
    }

    @Override
    protected void onDestroy() {
        // Dismisses any subscription dialog still attached to this window before the activity goes
        // away; fields never built stay null and are skipped.
        if (aliPayVerticalDialog != null) {
            aliPayVerticalDialog.dismiss();
        }
        if (aliPayHorizontalDialog != null) {
            aliPayHorizontalDialog.dismiss();
        }
        if(newAlipayHorizontalDialog != null) {
            newAlipayHorizontalDialog.dismiss();
        }
        if(newAlipayVerticalDialog != null) {
            newAlipayVerticalDialog.dismiss();
        }
        NotificationCenter.defaultCenter().removeObserver("NOTIFICATION_LED_CLOCK_SELECTED", onLedClockSelectedObserve);
        NotificationCenter.defaultCenter().removeObserver("NOTIFICATION_SIMULATION_SELECTED", onSimulatioinSelectedObserve);
        // Clears Glide's pending load on the picker background and the view's own targets so that
        // no image request completes into a destroyed view.
        Glide.clear(bottomToolContainer.getBrackGound());
        bottomToolContainer.removeTargets();
        // Detaches from the singleton so that later purchase results no longer reach this
        // destroyed instance.
        googlePayManager.removeGooglePayListener(this);
        super.onDestroy();
    }

    private void initView() {
        // Both fragments are declared in the layout and found by id. lastFragment defaults to the
        // digital one, and fragmentList is the set that showFragment hides from.
        colorFragment = (ColorFragment) getSupportFragmentManager().findFragmentById(R.id.colorFragment);
        simulationFragment = (SimulationFragment) getSupportFragmentManager().findFragmentById(R.id.simulationFragment);
        lastFragment = colorFragment;

        fragmentList.add(colorFragment);
        fragmentList.add(simulationFragment);

        backIv = (ImageView) findViewById(R.id.iv_back_skin);
        backIv.setOnClickListener(viewClickListener);
        numberClockContainer = (LinearLayout) findViewById(R.id.ll_number_container_skin);
        numberClockContainer.setOnClickListener(viewClickListener);
        numberClockIv = (ImageView)findViewById(R.id.iv_number_clock_skin);
        simulationClockContainer = (LinearLayout)findViewById(R.id.ll_simulation_container_skin);
        simulationClockContainer.setOnClickListener(viewClickListener);
        simulationIv = (ImageView)findViewById(R.id.iv_simulation_clock_skin);

        bottomToolContainer = (ColorPickerView) findViewById(R.id.ll_bottom_tool_container_skin);
        // The border is selected only when the digital theme is active and custom color is on; any
        // other case gets the deselected border.
        bottomToolContainer.setBorder(GlobalConfigure.getInstance().isDigitalTheme()
                ? GlobalConfigure.getInstance().isUseCustomColor()
                ? R.drawable.border_selected : R.drawable.border_deselected : R.drawable.border_deselected);
    }

    /**
     * Starts this screen for a result; pressing back returns RESULT_OK to the caller.
     */
    public static void launchActivityForResult(Activity activity, int code) {
        Intent intent = new Intent(activity, SkinActivity.class);
        activity.startActivityForResult(intent, code);
    }


    @Override
    public void onBackPressed() {
        // Flags the theme as changed and always reports RESULT_OK, so the caller reloads the theme
        // even if nothing was altered.
        SharePreferenceUtil.putBoolean("current_theme_change", true);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * One listener serves both tab containers and the back icon, dispatching on view identity.
     */
    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == numberClockContainer) {
                setNumberClockSelected(true);
                setSimulationClockSelected(false);
                // The color picker bar applies only to the digital clock, so it is shown here and
                // hidden on the analog tab.
                bottomToolContainer.setVisibility(View.VISIBLE);
                lastFragment = colorFragment;
                showFragment(lastFragment);
            } else if(v == simulationClockContainer) {
                setNumberClockSelected(false);
                setSimulationClockSelected(true);
                bottomToolContainer.setVisibility(View.GONE);
                lastFragment = simulationFragment;
                showFragment(lastFragment);
                // Repeated taps on the analog tab toggle the internal test mode
                AppUtil.continuousClick(19, new AppUtil.ContinuousClickLinster() {
                    @Override
                    public void clickEnd() {
                       // Writes the inverse of the current flag, so each completed tap sequence
                       // flips the mode on or off.
                       SharePreferenceUtil.putBoolean("INTERNAL_TEST",!GlobalConfigure.internalTestIsopend());
                    }
                });

            } else if(v == backIv) {
                // Back icon follows the same path as the hardware back key, including the
                // theme-changed flag and RESULT_OK.
                onBackPressed();
            }
        }
    };

    /**
     * Hides every listed fragment except the target and shows the target in a single transaction,
     * so only one clock editor is visible. commit() applies it asynchronously after this call
     * returns.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        for(Fragment f: fragmentList) {
            if (f != fragment) {
                fragmentTransaction.hide(f);
            }
        }
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
    }

    private void setNumberClockSelected(boolean selected) {
        // The tab icon follows the chosen typeface: upright or slanted, each with a bright
        // selected drawable and a light deselected one.
        boolean isZhengti = GlobalConfigure.getInstance().isUprightTypeface();
        if(selected) {
            numberClockIv.setImageResource(isZhengti ? R.drawable.ic_eight_clock_zhengti : R.drawable.ic_eight_clock_xieti);
        } else {
            numberClockIv.setImageResource(isZhengti ? R.drawable.ic_eight_clock_light_zhengti : R.drawable.ic_eight_clock_light_xieti);
        }
    }

    private void setSimulationClockSelected(boolean selected) {
        if(selected) {
            simulationIv.setImageResource(R.drawable.ic_clock_skin_simulation_light);
        } else {
            simulationIv.setImageResource(R.drawable.ic_clock_skin_simulation_gray);
        }
    }

    /**
     * Fires when a digital preset is chosen. arg is expected to be an Integer index into the
     * preset theme list; a null arg only refreshes the border.
     */
    private Observer onLedClockSelectedObserve = new Observer() {
        @Override
        public void update(Observable observable, Object arg) {
            // Same rule as in initView written the other way round: selected only if the digital
            // theme is active and custom color is on.
            bottomToolContainer.setBorder(!GlobalConfigure.getInstance().isDigitalTheme() || !GlobalConfigure.getInstance().isUseCustomColor()
                   ? R.drawable.border_deselected : R.drawable.border_selected);
            if(arg != null) {
                List<PresetDigitalTheme> presetDigitalThemes = DigitalThemeManager.getInstance().getPresetTheme();
                int color = presetDigitalThemes.get((int) arg).getDigitaColor();
                // Splits the packed color into 0–255 channels by mask and shift, ignoring alpha.
                // For example, 0xFF3366CC gives r = 0x33 = 51, g = 0x66 = 102 and b = 0xCC = 204.
                int r = (0x00ff0000 & color) >> 16;
                int g = (0x0000ff00 & color) >> 8;
                int b = 0x000000ff & color;
                bottomToolContainer.updateColor(r,g,b);
                updateBottomToolContainerBG();
                // Saving the preset's channels makes the picker start from the preset color the
                // next time setFooter reads GlobalConfigure.
                SharePreferenceUtil.putInt(Constants.COLOR_PICKER_RED, r);
                SharePreferenceUtil.putInt(Constants.COLOR_PICKER_GREEN, g);
                SharePreferenceUtil.putInt(Constants.COLOR_PICKER_BLUE, b);

                bottomToolContainer.setupUI();
            }
        }
    };

    /**
     * The analog clock never uses a custom digital color, so choosing an analog skin always
     * deselects the picker border.
     */
    private Observer onSimulatioinSelectedObserve = new Observer() {
        @Override
        public void update(Observable observable, Object arg) {
            bottomToolContainer.setBorder(R.drawable.border_deselected);
        }
    };

    private void setFooter() {
        // Restores the saved picker position from GlobalConfigure before the listeners are
        // attached.
        int r = GlobalConfigure.getInstance().getColorPickerRed();
        int g = GlobalConfigure.getInstance().getColorPickerGreen();
        int b = GlobalConfigure.getInstance().getColorPickerBlue();
        bottomToolContainer.setInitProgress(r,g,b);
        bottomToolContainer.setOnColorChangeListener(new ColorPickerView.OnColorChangeListener() {
            @Override
            public void onStartTrackingTouch(int r, int g, int b) {
                // Saves the color at drag start; custom-color mode is not switched on until the
                // drag ends in onStopTrackingTouch.
                SharePreferenceUtil.putInt(Constants.COLOR_PICKER_RED, r);
                SharePreferenceUtil.putInt(Constants.COLOR_PICKER_GREEN, g);
                SharePreferenceUtil.putInt(Constants.COLOR_PICKER_BLUE, b);
            }

            @Override
            public void onColorChange(int r, int g, int b) {
                // Only caches the live color. If a subscription dialog interrupts the drag, the
                // unlock handlers save these values once the feature is granted.
                red = r;
                green = g;
                blue = b;
            }

            @Override
            public void onStopTrackingTouch(int r, int g, int b) {
                SharePreferenceUtil.putInt(Constants.COLOR_PICKER_RED, r);
                SharePreferenceUtil.putInt(Constants.COLOR_PICKER_GREEN, g);
                SharePreferenceUtil.putInt(Constants.COLOR_PICKER_BLUE, b);
                useCustomColor();
            }

            @Override
            public void onSetBgSelected() {
                // Turns on custom-color mode before opening the background picker. The network
                // theme download starts after the launch call, while ThemeBackgroundActivity
                // opens.
                useCustomColor();
                ThemeBackgroundActivity.launchActivityForResult(SkinActivity.this, START_THEMEBG_ACTIVITY_FOR_RESULT_CODE);
                GlobalConfigure.getInstance().downloadeNetworkTheme();
            }

            @Override
            public void onDialogShow(DIALOG_TYPE type) {
                // Records which locked feature triggered the dialog and preselects the three-month
                // plan; the dialog builders read both from DialogDataUtil. The tracking label is
                // "change_background_image" for ADD_BACKGROUND and "custom_color" for every other
                // type.
                DialogDataUtil.dialogType = type;
                DialogDataUtil.timeStr = "threeMonth";
                if(type == DIALOG_TYPE.ADD_BACKGROUND) {
                    EventTrackingConfigure.SubscriptionEvent.trackShowSubscriptionDialog(SkinActivity.this, "change_background_image");
                } else {
                    EventTrackingConfigure.SubscriptionEvent.trackShowSubscriptionDialog(SkinActivity.this, "custom_color");
                }
                dialogShow();
            }
        });

        bottomToolContainer.setOnItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                useCustomColor();
            }
        });
        // Loads the picker background image once at setup; updateBottomToolContainerBG reloads it
        // and applies a tint later.
        BitmapUtil.loadBrackGroundImage(bottomToolContainer.getBrackGound());
    }

    /**
     * Only the flag is written; the picker border and background are refreshed by their callers
     * when they need it.
     */
    private void useCustomColor() {
        SharePreferenceUtil.putBoolean(Constants.WEATHER_TO_USE_CUSTOM_COLOR, true);
    }


    /**
     * Reloads the background image, then tints it only for a single-color preset with custom color
     * off whose position is below the preset count minus three. The tint is the skin color blended
     * 70 percent toward black and passed through getSkinColor with 65. In every other case the
     * filter uses a transparent color in DST mode, which leaves the image as drawn.
     */
    private void updateBottomToolContainerBG() {
        BitmapUtil.loadBrackGroundImage(bottomToolContainer.getBrackGound());
        if (!GlobalConfigure.getInstance().isColorful() && !GlobalConfigure.getInstance().isUseCustomColor()
                && GlobalConfigure.getInstance().getSelectedColorPosition() < GlobalConfigure.getInstance().getPresetThemesCount() - 3) {
            int color = ColorUtils.blendARGB(GlobalConfigure.getInstance().getSkinColor(), Color.BLACK, 0.7f);
            color = GlobalConfigure.getInstance().getSkinColor(color, 65);
            bottomToolContainer.getBrackGound().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } else {
            bottomToolContainer.getBrackGound().setColorFilter(Color.parseColor("#00000000"), PorterDuff.Mode.DST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A background was picked, so the tint and the border are recomputed from the updated
        // configuration.
        if (requestCode == START_THEMEBG_ACTIVITY_FOR_RESULT_CODE && resultCode == RESULT_OK) {
            updateBottomToolContainerBG();
            bottomToolContainer.setBorder(GlobalConfigure.getInstance().isDigitalTheme()
                    ? GlobalConfigure.getInstance().isUseCustomColor()
                    ? R.drawable.border_selected : R.drawable.border_deselected : R.drawable.border_deselected);

        }
        if(requestCode == VIP_ACTIVITY) {
            Log.v("==onActivityResult==","订阅返回");
            // A null Intent skips both the toast and the unlocked action. With data, the toast
            // appears only when the manager reports VIP, and the action runs only if the "use"
            // extra is true.
            if(data != null) {
                if(googlePayManager.isIsVip()) {
                    Toast.makeText(this,"订阅成功",Toast.LENGTH_SHORT).show();
                }
                boolean use = data.getBooleanExtra("use",false);
                if(use) {
                    // Same three-way unlock as buySuccess: background picker, saving the cached
                    // drag color, or refreshing the font color list. No interstitial ad is shown
                    // on this path.
                    if(DialogDataUtil.dialogType == DIALOG_TYPE.ADD_BACKGROUND) {
                        useCustomColor();
                        ThemeBackgroundActivity.launchActivityForResult(SkinActivity.this, START_THEMEBG_ACTIVITY_FOR_RESULT_CODE);
                        GlobalConfigure.getInstance().downloadeNetworkTheme();
                    } else if(DialogDataUtil.dialogType == DIALOG_TYPE.CUSTOM_COLOR) {
                        SharePreferenceUtil.putInt(Constants.COLOR_PICKER_RED, red);
                        SharePreferenceUtil.putInt(Constants.COLOR_PICKER_GREEN, green);
                        SharePreferenceUtil.putInt(Constants.COLOR_PICKER_BLUE, blue);
                        useCustomColor();
                        BitmapUtil.loadBrackGroundImage(bottomToolContainer.getBrackGound());
                    } else {
                        colorFragment.adapterItem();
                    }
                }
            }

        }
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        // Looked up lazily and cached, so the base class can ask for it repeatedly; it stays null
        // until this method is first called.
        if(bannerViewContainer == null) {
            bannerViewContainer = (LinearLayout)findViewById(R.id.ll_banner_container_skin);
        }
        return bannerViewContainer;
    }

    @Override
    protected boolean shouldShowInterstitialAdWhenApplicationEnterForeground() {
        boolean shouldShow = false;
        // A foreground return caused by rotation only records the new orientation and suppresses
        // the ad; an unchanged orientation defers to the base class's rule.
        if(currentOrientation != getResources().getConfiguration().orientation) {
            currentOrientation = getResources().getConfiguration().orientation;
        } else {
            shouldShow = super.shouldShowInterstitialAdWhenApplicationEnterForeground();
        }
        return shouldShow;
    }

    /**
     * Clears the reopen flag and dismisses whichever subscription dialogs exist, then grants the
     * feature named by the static dialogType. Any type other than ADD_BACKGROUND or CUSTOM_COLOR
     * only refreshes the color fragment's items.
     */
    public void buySuccess() {
        DialogDataUtil.isShow = false;
        if (aliPayHorizontalDialog != null) {
            aliPayHorizontalDialog.dismiss();
        }
        if (aliPayVerticalDialog != null) {
            aliPayVerticalDialog.dismiss();
        }
        if(newAlipayHorizontalDialog != null) {
            newAlipayHorizontalDialog.dismiss();
        }
        if(newAlipayVerticalDialog != null) {
            newAlipayVerticalDialog.dismiss();
        }
        if(DialogDataUtil.dialogType == DIALOG_TYPE.ADD_BACKGROUND) {
            // Hides the banner container before opening the background picker; this assumes
            // getBannerViewContainer has already assigned the field.
            bannerViewContainer.setVisibility(View.GONE);
            useCustomColor();
            ThemeBackgroundActivity.launchActivityForResult(SkinActivity.this, START_THEMEBG_ACTIVITY_FOR_RESULT_CODE);
            GlobalConfigure.getInstance().downloadeNetworkTheme();
        } else if(DialogDataUtil.dialogType == DIALOG_TYPE.CUSTOM_COLOR) {
            // The saved color is the last one cached by onColorChange, not the one saved at drag
            // start.
            SharePreferenceUtil.putInt(Constants.COLOR_PICKER_RED, red);
            SharePreferenceUtil.putInt(Constants.COLOR_PICKER_GREEN, green);
            SharePreferenceUtil.putInt(Constants.COLOR_PICKER_BLUE, blue);
            useCustomColor();
            BitmapUtil.loadBrackGroundImage(bottomToolContainer.getBrackGound());
        } else {
            colorFragment.adapterItem();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Shows a dialog only while the subscription product is not valid; otherwise nothing is shown
     * and isShow is left unchanged. StatusBarUtils.isShuPing() picks the vertical or horizontal
     * layout. The SUBSCRIPTION_USING_SINGLE_DIALOG preference, false by default, picks the newer
     * single-use dialog over the purchase dialog.
     */
    private void dialogShow() {

        if(StatusBarUtils.isShuPing() && !AliPayCommonConfig.sharedCommonConfig.getProductIsValid(this)){
            if(!(Boolean) Preferences.getSharedPreference().getValue("SUBSCRIPTION_USING_SINGLE_DIALOG", false)){
                verDialogShow();
            } else {
                newVerDialogShow();
            }
        } else if (!AliPayCommonConfig.sharedCommonConfig.getProductIsValid(this)) {
            if(!(Boolean) Preferences.getSharedPreference().getValue("SUBSCRIPTION_USING_SINGLE_DIALOG", false)){
                horDialogShow();
            } else {
                newHorDialogShow();
            }
        }
    }

    /**
     * Builds the vertical purchase dialog from the static DialogDataUtil settings and the current
     * timeStr and dialogType, then shows it and marks it open.
     */
    private void verDialogShow() {
        aliPayVerticalDialog = new AliPayVerticalDialog(this, R.style.dialog, new AliPayVerticalDialog.OnBuyListener() {

            @Override
            public void onBuyClick(final Dialog dialog,final String time,final String timeType,final float revenue) {
                if("googlePlay".equalsIgnoreCase("googlePlay")){
                    // Maps the plan key to a Google Play SKU; a key other than the three listed
                    // starts no purchase. The purchase result arrives later through onSuccess or
                    // onFaile, which dismiss the dialog.
                    switch (time){
                        case "oneMonth":
                            googlePayManager.buy(SkinActivity.this,googlePayManager.SKU_INFINITE_MONTH);
                            break;
                        case "threeMonth":
                            googlePayManager.buy(SkinActivity.this,googlePayManager.SKU_INFINITE_QUARTER);
                            break;
                        case "oneYear":
                            googlePayManager.buy(SkinActivity.this,googlePayManager.SKU_INFINITE_YEARS);
                            break;
                    }
                } else {
                    AliPayCommonConfig.sharedCommonConfig.pay(time,SkinActivity.this,new PayCallBack() {
                        @Override
                        public void paySuccess() {
                            // On success the dialog closes, the reopen flag clears, the color list
                            // refreshes and a success dialog reports the plan type and revenue.
                            dialog.dismiss();
                            DialogDataUtil.isShow = false;
                            colorFragment.adapterItem();
                            AliPaySuccessDialog aliPaySuccessDialog = new AliPaySuccessDialog(SkinActivity.this, R.style.dialog, timeType, revenue);
                            aliPaySuccessDialog.getWindow().setWindowAnimations(R.style.lockTipeDialogAnim);
                            aliPaySuccessDialog.show();
                        }

                        @Override
                        public void payFailure(String error) {
                            dialog.dismiss();
                            DialogDataUtil.isShow = false;
                            Toast.makeText(SkinActivity.this,"购买失败",Toast.LENGTH_SHORT).show();
                            // The failure is tracked under a label chosen by dialogType:
                            // "colorful_font" for COLOR_FONT, "change_background_image" for
                            // ADD_BACKGROUND and "custom_color" for every other type.
                            if (DialogDataUtil.dialogType == DIALOG_TYPE.COLOR_FONT) {
                                EventTrackingConfigure.SubscriptionEvent.trackSubscriptionFailed(SkinActivity.this,"colorful_font",revenue, GlobalConfigure.SubscriptionSelect.getCurrencyString(),timeType);
                            } else if(DialogDataUtil.dialogType == DIALOG_TYPE.ADD_BACKGROUND) {
                                EventTrackingConfigure.SubscriptionEvent.trackSubscriptionFailed(SkinActivity.this,"change_background_image",revenue, GlobalConfigure.SubscriptionSelect.getCurrencyString(),timeType);
                            } else {
                                EventTrackingConfigure.SubscriptionEvent.trackSubscriptionFailed(SkinActivity.this,"custom_color",revenue, GlobalConfigure.SubscriptionSelect.getCurrencyString(),timeType);
                            }
                        }
                    });
                }



            }

            @Override
            public void onUseClick(Dialog dialog) {
                // Clears the flag before dismissing so that recreation will not reopen the dialog,
                // runs the same unlock branch as buySuccess, then offers an interstitial ad.
                DialogDataUtil.isShow = false;
                dialog.dismiss();
                if(DialogDataUtil.dialogType == DIALOG_TYPE.ADD_BACKGROUND) {
                    useCustomColor();
                    ThemeBackgroundActivity.launchActivityForResult(SkinActivity.this, START_THEMEBG_ACTIVITY_FOR_RESULT_CODE);
                    GlobalConfigure.getInstance().downloadeNetworkTheme();
                } else if(DialogDataUtil.dialogType == DIALOG_TYPE.CUSTOM_COLOR) {
                    SharePreferenceUtil.putInt(Constants.COLOR_PICKER_RED, red);
                    SharePreferenceUtil.putInt(Constants.COLOR_PICKER_GREEN, green);
                    SharePreferenceUtil.putInt(Constants.COLOR_PICKER_BLUE, blue);
                    useCustomColor();
                    BitmapUtil.loadBrackGroundImage(bottomToolContainer.getBrackGound());
                } else {
                    colorFragment.adapterItem();
                }
                showInterstitialAd();
            }
        }, DialogDataUtil.gradientMode, DialogDataUtil.textAnimation, DialogDataUtil.textAngle,  DialogDataUtil.textSpeed,  DialogDataUtil.textColors, DialogDataUtil.timeStr, DialogDataUtil.dialogType);

        aliPayVerticalDialog.getWindow().setWindowAnimations(R.style.lockTipeDialogAnim);
        aliPayVerticalDialog.show();
        // The flag is set only after show() succeeds. Cancelling by back key or outside touch
        // resets it, so a closed dialog is not restored when the activity is recreated.
        DialogDataUtil.isShow = true;
        aliPayVerticalDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                DialogDataUtil.isShow = false;
            }
        });
    }

    /**
     * Single-button variant of the vertical dialog: it offers only onUseClick, which runs the
     * shared unlock branch and the interstitial ad, with no purchase path here.
     */
    private void newVerDialogShow() {
        newAlipayVerticalDialog = new NewAlipayVerticalDialog(this, R.style.dialog, new NewAlipayVerticalDialog.NewAlipayVerDialogListener() {
            @Override
            public void onUseClick(NewAlipayVerticalDialog dialog) {
                DialogDataUtil.isShow = false;
                dialog.dismiss();
                if(DialogDataUtil.dialogType == DIALOG_TYPE.ADD_BACKGROUND) {
                    useCustomColor();
                    ThemeBackgroundActivity.launchActivityForResult(SkinActivity.this, START_THEMEBG_ACTIVITY_FOR_RESULT_CODE);
                    GlobalConfigure.getInstance().downloadeNetworkTheme();
                } else if(DialogDataUtil.dialogType == DIALOG_TYPE.CUSTOM_COLOR) {
                    SharePreferenceUtil.putInt(Constants.COLOR_PICKER_RED, red);
                    SharePreferenceUtil.putInt(Constants.COLOR_PICKER_GREEN, green);
                    SharePreferenceUtil.putInt(Constants.COLOR_PICKER_BLUE, blue);
                    useCustomColor();
                    BitmapUtil.loadBrackGroundImage(bottomToolContainer.getBrackGound());
                } else {
                    colorFragment.adapterItem();
                }
                showInterstitialAd();
            }
        }, DialogDataUtil.gradientMode, DialogDataUtil.textAnimation, DialogDataUtil.textAngle,  DialogDataUtil.textSpeed,  DialogDataUtil.textColors, DialogDataUtil.timeStr, DialogDataUtil.dialogType);

        newAlipayVerticalDialog.getWindow().setWindowAnimations(R.style.lockTipeDialogAnim);
        newAlipayVerticalDialog.show();
        // Same open-flag bookkeeping as the other dialogs; a cancel clears it.
        DialogDataUtil.isShow = true;
        newAlipayVerticalDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                DialogDataUtil.isShow = false;
            }
        });
    }

    /**
     * Horizontal counterpart of verDialogShow, with the same SKU mapping, payment callbacks and
     * unlock branch.
     */
    private void horDialogShow() {
        aliPayHorizontalDialog = new AliPayHorizontalDialog(this, R.style.dialog, new AliPayHorizontalDialog.OnBuyListener() {

            @Override
            public void onBuyClick(final Dialog dialog,final String time,final String timeType,final float revenue) {
                if("googlePlay".equalsIgnoreCase("googlePlay")){
                    // As in the vertical dialog, an unlisted plan key starts no purchase.
                    switch (time){
                        case "oneMonth":
                            googlePayManager.buy(SkinActivity.this,googlePayManager.SKU_INFINITE_MONTH);
                            break;
                        case "threeMonth":
                            googlePayManager.buy(SkinActivity.this,googlePayManager.SKU_INFINITE_QUARTER);
                            break;
                        case "oneYear":
                            googlePayManager.buy(SkinActivity.this,googlePayManager.SKU_INFINITE_YEARS);
                            break;
                    }
                } else {
                    AliPayCommonConfig.sharedCommonConfig.pay(time,SkinActivity.this,new PayCallBack() {
                        @Override
                        public void paySuccess() {
                            dialog.dismiss();
                            DialogDataUtil.isShow = false;
                            colorFragment.adapterItem();
                            AliPaySuccessDialog aliPaySuccessDialog = new AliPaySuccessDialog(SkinActivity.this, R.style.dialog, timeType, revenue);
                            aliPaySuccessDialog.getWindow().setWindowAnimations(R.style.lockTipeDialogAnim);
                            aliPaySuccessDialog.show();
                        }

                        @Override
                        public void payFailure(String error) {
                            dialog.dismiss();
                            DialogDataUtil.isShow = false;
                            Toast.makeText(SkinActivity.this,"购买失败",Toast.LENGTH_SHORT).show();
                            if (DialogDataUtil.dialogType == DIALOG_TYPE.COLOR_FONT) {
                                EventTrackingConfigure.SubscriptionEvent.trackSubscriptionFailed(SkinActivity.this,"colorful_font",revenue, GlobalConfigure.SubscriptionSelect.getCurrencyString(),timeType);
                            } else if(DialogDataUtil.dialogType == DIALOG_TYPE.ADD_BACKGROUND) {
                                EventTrackingConfigure.SubscriptionEvent.trackSubscriptionFailed(SkinActivity.this,"change_background_image",revenue, GlobalConfigure.SubscriptionSelect.getCurrencyString(),timeType);
                            } else {
                                EventTrackingConfigure.SubscriptionEvent.trackSubscriptionFailed(SkinActivity.this,"custom_color",revenue, GlobalConfigure.SubscriptionSelect.getCurrencyString(),timeType);
                            }
                        }
                    });
                }


            }

            @Override
            public void onUseClick(Dialog dialog) {
                // Identical to the vertical dialog's use handler, so a change to the unlock rules
                // has to be repeated in each of the four dialogs and in buySuccess and
                // onActivityResult.
                DialogDataUtil.isShow = false;
                dialog.dismiss();
                if(DialogDataUtil.dialogType == DIALOG_TYPE.ADD_BACKGROUND) {
                    useCustomColor();
                    ThemeBackgroundActivity.launchActivityForResult(SkinActivity.this, START_THEMEBG_ACTIVITY_FOR_RESULT_CODE);
                    GlobalConfigure.getInstance().downloadeNetworkTheme();
                }  else if(DialogDataUtil.dialogType == DIALOG_TYPE.CUSTOM_COLOR) {
                    SharePreferenceUtil.putInt(Constants.COLOR_PICKER_RED, red);
                    SharePreferenceUtil.putInt(Constants.COLOR_PICKER_GREEN, green);
                    SharePreferenceUtil.putInt(Constants.COLOR_PICKER_BLUE, blue);
                    useCustomColor();
                    BitmapUtil.loadBrackGroundImage(bottomToolContainer.getBrackGound());
                } else {
                    colorFragment.adapterItem();
                }
                showInterstitialAd();
            }
        }, DialogDataUtil.gradientMode, DialogDataUtil.textAnimation, DialogDataUtil.textAngle,  DialogDataUtil.textSpeed,  DialogDataUtil.textColors, DialogDataUtil.timeStr, DialogDataUtil.dialogType);

        aliPayHorizontalDialog.getWindow().setWindowAnimations(R.style.lockTipeDialogAnim);
        aliPayHorizontalDialog.show();
        DialogDataUtil.isShow = true;
        aliPayHorizontalDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                DialogDataUtil.isShow = false;
            }
        });
    }

    /**
     * Horizontal single-button variant, mirroring newVerDialogShow.
     */
    private void newHorDialogShow() {
        newAlipayHorizontalDialog = new NewAlipayHorizontalDialog(this, R.style.dialog, new NewAlipayHorizontalDialog.NewAlipayHorDialogListener() {
            @Override
            public void onUseClick(NewAlipayHorizontalDialog dialog) {
                DialogDataUtil.isShow = false;
                dialog.dismiss();
                if(DialogDataUtil.dialogType == DIALOG_TYPE.ADD_BACKGROUND) {
                    useCustomColor();
                    ThemeBackgroundActivity.launchActivityForResult(SkinActivity.this, START_THEMEBG_ACTIVITY_FOR_RESULT_CODE);
                    GlobalConfigure.getInstance().downloadeNetworkTheme();
                } else if(DialogDataUtil.dialogType == DIALOG_TYPE.CUSTOM_COLOR) {
                    SharePreferenceUtil.putInt(Constants.COLOR_PICKER_RED, red);
                    SharePreferenceUtil.putInt(Constants.COLOR_PICKER_GREEN, green);
                    SharePreferenceUtil.putInt(Constants.COLOR_PICKER_BLUE, blue);
                    useCustomColor();
                    BitmapUtil.loadBrackGroundImage(bottomToolContainer.getBrackGound());
                } else {
                    colorFragment.adapterItem();
                }
                showInterstitialAd();
            }
        }, DialogDataUtil.gradientMode, DialogDataUtil.textAnimation, DialogDataUtil.textAngle,  DialogDataUtil.textSpeed,  DialogDataUtil.textColors, DialogDataUtil.timeStr, DialogDataUtil.dialogType);

        newAlipayHorizontalDialog.getWindow().setWindowAnimations(R.style.lockTipeDialogAnim);
        newAlipayHorizontalDialog.show();
        DialogDataUtil.isShow = true;
        newAlipayHorizontalDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                DialogDataUtil.isShow = false;
            }
        });
    }

    @Override
    public void showInterstitialAd() {
        super.showInterstitialAd();

    }

    @Override
    public void onSuccess() {
        shouldShowBannerView();
        buySuccess();
    }

    @Override
    public void onFaile() {
        DialogDataUtil.isShow = false;
        if (aliPayHorizontalDialog != null) {
            aliPayHorizontalDialog.dismiss();
        }
        if (aliPayVerticalDialog != null) {
            aliPayVerticalDialog.dismiss();
        }
        if(newAlipayHorizontalDialog != null) {
            newAlipayHorizontalDialog.dismiss();
        }
        if(newAlipayVerticalDialog != null) {
            newAlipayVerticalDialog.dismiss();
        }
    }
}
