/*
 * Shows a two-column grid of preset gradient colour themes, lets the user pick one, and opens a
 * subscription dialog when the adapter asks for it. The chosen position is written to preferences
 * and broadcast through NotificationCenter. This fragment also listens for that broadcast to
 * refresh its own highlight. One GradientAnimator is built per preset when the view is created,
 * started in onStart and stopped in onStop. Subscription dialogs are kept in fields so that
 * purchase results, arriving from the shared googlePayManager through onSuccess/onFaile, and
 * onDestroy can dismiss whichever one is open. Each dialog also mirrors its parameters into
 * DialogDataUtil's static fields.
 */
package mellario.com.digitalclockdomo.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cysano.alipaycommon.base.AliPayCommonConfig;
import com.cysano.alipaycommon.base.PayCallBack;
import com.cysano.common.NotificationCenter;
import com.cysano.common.preferences.Preferences;
import com.cysano.gradientcolorview.GradientAnimatorFactory;
import com.cysano.gradientcolorview.GradientConfig;
import com.cysano.gradientcolorview.animator.GradientAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.EventTrackingConfigure;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.activity.SkinActivity;
import mellario.com.digitalclockdomo.adapter.MyAdapter;
import mellario.com.digitalclockdomo.bean.GooglePayManager;
import mellario.com.digitalclockdomo.theme.DigitalThemeManager;
import mellario.com.digitalclockdomo.theme.PresetDigitalTheme;
import mellario.com.digitalclockdomo.utils.DialogDataUtil;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;
import mellario.com.digitalclockdomo.utils.StatusBarUtils;
import mellario.com.digitalclockdomo.utils.dialog.AliPayHorizontalDialog;
import mellario.com.digitalclockdomo.utils.dialog.AliPaySuccessDialog;
import mellario.com.digitalclockdomo.utils.dialog.AliPayVerticalDialog;
import mellario.com.digitalclockdomo.utils.dialog.NewAlipayHorizontalDialog;
import mellario.com.digitalclockdomo.utils.dialog.NewAlipayVerticalDialog;

/**
 * desc   :	颜色皮肤Fragment
 */

public class ColorFragment extends Fragment implements GooglePayManager.GooglePayListener {

    /**
     * Log tag; only onActivityResult writes with it.
     */
    private static final String TAG = ColorFragment.class.getName();

    private MyAdapter myAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Bundle key under which newInstance stores the section number.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * One animator per preset theme, in the same order as the theme list handed to the adapter. It
     * is filled by getListData during onCreateView and walked by onStart and onStop, so it must be
     * built before onStart runs.
     */
    private List<GradientAnimator> presetGradientAnimators;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static ColorFragment newInstance(int sectionNumber) {
        // The section number goes into the arguments Bundle rather than a field, so it survives
        // the framework re-creating the fragment from its saved state.
        ColorFragment fragment = new ColorFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_skin, container, false);
        initView(rootView);
        // Both observers are registered here and removed in onDestroy with the same names and
        // instances. A removal that does not match a registration would leave the center holding
        // this fragment.
        NotificationCenter.defaultCenter().addObserver("NOTIFICATION_SIMULATION_SELECTED",onSimulatioinSelectedObserve);
        NotificationCenter.defaultCenter().addObserver("NOTIFICATION_LED_CLOCK_SELECTED",onLedClockSelectedObserve);
        Log.v("=====ColorFragment====","onCreateView");
        // The manager is a shared singleton, so this registration routes its purchase results to
        // onSuccess/onFaile. onDestroy removes it again.
        googlePayManager.setGooglePayListener(this);
        return rootView;
    }
    /**
     * Posting NOTIFICATION_SIMULATION_SELECTED clears the highlight, since -1 matches no grid
     * position.
     */
    private Observer onSimulatioinSelectedObserve = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            myAdapter.setSelectedItem(-1);
        }
    };
    /**
     * Runs whenever NOTIFICATION_LED_CLOCK_SELECTED is posted, including by this fragment's own
     * onItemSelected. It re-reads the selection from GlobalConfigure rather than from the
     * notification payload.
     */
    private Observer onLedClockSelectedObserve = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            int selectedColorPosition = GlobalConfigure.getInstance().getSelectedColorPosition();
            boolean useCustomColor = GlobalConfigure.getInstance().isUseCustomColor();
            // If a custom colour is in use, no preset is highlighted (-1); otherwise the stored
            // preset position is highlighted.
            myAdapter.setSelectedItem(useCustomColor?-1:selectedColorPosition);
        }
    };
    /**
     * This is an instance-field initializer, so it is assigned at construction, before
     * onCreateView dereferences it.
     */
    private GooglePayManager googlePayManager =GooglePayManager.getInstance();

    private void initView(View rootView) {
        // Span count 2 lays the presets out two per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts without theme data; getListData fills it at the end of initView, once
        // the listener and initial selection are set.
        myAdapter = new MyAdapter(getActivity(), null, 60);
        mRecyclerView.setAdapter(myAdapter);
        // Keeps up to 30 off-screen item views bound, so scrolling back does not re-bind their
        // animated previews.
        mRecyclerView.setItemViewCacheSize(30);

        // Adapter callbacks. Only item selection and the subscription-dialog request do anything;
        // the header, footer and add-image callbacks are empty.
        myAdapter.setOnItemSelectedListener(new MyAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {

                // Turns off the custom colour and custom background flags before storing the
                // position. Without this, GlobalConfigure.isUseCustomColor could keep the grid
                // highlight at -1 after a pick.
                SharePreferenceUtil.putBoolean(Constants.WEATHER_TO_USE_CUSTOM_COLOR,false);
                SharePreferenceUtil.putBoolean(Constants.WEATHER_TO_USE_CUSTOM_BG,false);
                SharePreferenceUtil.putInt(Constants.SELECTED_COLOR_POSITION, position);
                // Also writes the flag string "true" through a second SharePreferenceUtil from
                // another package, under that class's own key.
                com.mellario.linkworldclock.util.SharePreferenceUtil.putString(com.mellario.linkworldclock.util.SharePreferenceUtil.IS_DIGITAL_OR_CLOCK_KEY, "true");
                // The payload is read back from preferences after the writes above. This
                // fragment's onLedClockSelectedObserve receives the post and updates the
                // highlight.
                NotificationCenter.defaultCenter().
                        postNotification("NOTIFICATION_LED_CLOCK_SELECTED", SharePreferenceUtil.getInt("SELECTED_COLOR_POSITION"));
            }

            @Override
            public void onHeaderSelected(int position) {

            }

            @Override
            public void onFooterSelected(int position) {

            }

            @Override
            public void onAddImageClick() {

            }

            // Called by the adapter with the picked gradient settings and position. It logs a
            // dialog-shown event, then may open one of four dialogs depending on
            // StatusBarUtils.isShuPing, product validity and a preference flag.
            @Override
            public void onAlipayDialogShow(GradientAnimator.GradientMode gradientMode,
                                           boolean textAnimation,
                                           int textAngle,
                                           int textSpeed,
                                           int[] textColors,
                                           int position) {

                // getContext() is null once the fragment is detached; the event is skipped in that
                // case, but the dialog decision below still runs.
                if (getContext() != null) {
                    EventTrackingConfigure.SubscriptionEvent.trackShowSubscriptionDialog(getContext(), "colorful_font");
                }
                // Example: isShuPing true and product not valid leads to a vertical dialog.
                // isShuPing false and product not valid, with the flag true, leads to
                // newAlipayHorDialogShow. When the product is valid, neither branch opens a
                // dialog.
                if (StatusBarUtils.isShuPing() && !AliPayCommonConfig.sharedCommonConfig.getProductIsValid(getContext())) {
                    // SUBSCRIPTION_USING_SINGLE_DIALOG defaults to false, which selects the older
                    // AliPay dialog; true selects the New* variant.
                    if (!(boolean) Preferences.getSharedPreference().getValue("SUBSCRIPTION_USING_SINGLE_DIALOG", false)) {
                        alipayVerDialogShow(gradientMode,
                                textAnimation,
                                textAngle,
                                textSpeed,
                                textColors,
                                position);
                    } else {
                        newAlipayVerDialogShow(gradientMode,
                                textAnimation,
                                textAngle,
                                textSpeed,
                                textColors,
                                position);
                    }

                } else {
                    // The else branch is reached both when isShuPing is false and when the product
                    // is already valid, so the validity check has to be repeated here.
                    if (!AliPayCommonConfig.sharedCommonConfig.getProductIsValid(getContext())) {
                        if (!(boolean) Preferences.getSharedPreference().getValue("SUBSCRIPTION_USING_SINGLE_DIALOG", false)) {
                            alipayHorDialogShow(gradientMode,
                                    textAnimation,
                                    textAngle,
                                    textSpeed,
                                    textColors,
                                    position);
                        }else{
                            newAlipayHorDialogShow(gradientMode,
                                    textAnimation,
                                    textAngle,
                                    textSpeed,
                                    textColors,
                                    position);
                        }
                    }
                }


            }

        });

        // The initial highlight follows the same rule as onLedClockSelectedObserve, but only when
        // the digital theme is active; otherwise the adapter keeps its default selection.
        boolean isDigital = GlobalConfigure.getInstance().isDigitalTheme();
        if (isDigital) {
            int selectedColorPosition = GlobalConfigure.getInstance().getSelectedColorPosition();
            boolean useCustomColor = GlobalConfigure.getInstance().isUseCustomColor();
            myAdapter.setSelectedItem(useCustomColor?-1:selectedColorPosition);
        }
        // Runs last, so the adapter already has its listener and selection when the theme data
        // arrives.
        getListData();
    }

    /**
     * Converts the preset's stored mode constant into the animator enum. Any value that matches no
     * case falls back to SINGLE, the initial value.
     */
    private GradientAnimator.GradientMode getPresetGradientMode(PresetDigitalTheme presetTheme ) {
        GradientAnimator.GradientMode gradientMode = GradientAnimator.GradientMode.SINGLE;
        switch (presetTheme.getPresetThemeGradientMode()) {
            case Constants.GRADIENTMODE_SINGLE:
                gradientMode = GradientAnimator.GradientMode.SINGLE;
                break;
            case Constants.GRADIENTMODE_LINEAR:
                gradientMode = GradientAnimator.GradientMode.LINEAR;
                break;
            case Constants.GRADIENTMODE_RADIAL:
                gradientMode = GradientAnimator.GradientMode.RADIAL;
                break;
            case Constants.GRADIENTMODE_SWEEP:
                gradientMode = GradientAnimator.GradientMode.SWEEP;
                break;
            case Constants.GRADIENTMODE_OVERALL:
                gradientMode = GradientAnimator.GradientMode.OVERALL;
                break;
        }
        return gradientMode;
    }


    /**
     * Builds one GradientAnimator per preset from that preset's colours, angle, speed, animation
     * flag and mapped mode, then hands both lists to the adapter. It replaces
     * presetGradientAnimators outright, so animators started earlier are no longer reachable for
     * onStop.
     */
    private void getListData() {
        List<PresetDigitalTheme> presetDigitalThemes = DigitalThemeManager.getInstance().getPresetTheme();
        presetGradientAnimators = new ArrayList<>();
        for (int i = 0; i < presetDigitalThemes.size(); i++) {
            int colors[] = presetDigitalThemes.get(i).getPresetThemeColors();

            int angle = presetDigitalThemes.get(i).getPresetThemeAngle();

            int speed = presetDigitalThemes.get(i).getPresetThemeSpeed();

            // A preset with animation turned off is still given animation enabled when its speed
            // is 0. Example: flag false with speed 0 gives true; flag false with speed 5 stays
            // false; flag true is unchanged.
            boolean isEnableanimation = presetDigitalThemes.get(i).isPresetThemeEnableAnimation();
            if (!isEnableanimation) {
                if (speed == 0) {
                    isEnableanimation = true;
                }
            }

            GradientAnimator.GradientMode gradientMode = getPresetGradientMode(presetDigitalThemes.get(i));

            // Every preset shares the same frame cap of 30, 7 simultaneous colours and MIRROR
            // tiling; only colours, angle, speed, animation flag and mode vary per preset.
            GradientConfig gradientConfig = new GradientConfig();
            gradientConfig.setAngle(angle)
                    .setColors(colors)
                    .setEnableAnimation(isEnableanimation)
                    .setGradientMode(gradientMode)
                    .setMaxFPS(30)
                    .setSimultaneousColors(7)
                    .setSpeed(speed)
                    .setTileMode(Shader.TileMode.MIRROR);
            // The factory picks the animator implementation from the config, mainly its gradient
            // mode.
            GradientAnimator gradientAnimator = GradientAnimatorFactory.createAnimator(gradientConfig);

            presetGradientAnimators.add(gradientAnimator);
        }


        // The adapter receives the theme list and the animator list as parallel lists, so the
        // theme at index i is drawn by the animator at index i.
        if (myAdapter != null && presetDigitalThemes != null) {
            myAdapter.updatePreset(presetDigitalThemes, 60, presetGradientAnimators);
        }
    }

    @Override
    public void onStart() {
        // Starts every preset animation while the fragment is visible; null entries are skipped.
        super.onStart();

        if (presetGradientAnimators.size() > 0) {
            for (int i = 0; i < presetGradientAnimators.size(); i++) {
                GradientAnimator gradientAnimator = presetGradientAnimators.get(i);
                if (gradientAnimator != null) {
                    gradientAnimator.startGradient();
                }
            }

        }
    }

    @Override
    public void onStop() {

        // Stops the animations before super.onStop, so no gradient keeps animating after the
        // fragment stops.
        if (presetGradientAnimators.size() > 0) {
            for (int i = 0; i < presetGradientAnimators.size(); i++) {
                GradientAnimator gradientAnimator = presetGradientAnimators.get(i);
                if (gradientAnimator != null) {
                    gradientAnimator.stopGradient();
                }
            }

        }
        super.onStop();
    }

    @Override
    public void onDestroy() {

        // Dismisses any subscription dialog this fragment created, so none stays attached to a
        // window after the fragment is gone. This does not reset DialogDataUtil.isShow.
        if (aliPayVerticalDialog != null) {

            aliPayVerticalDialog.dismiss();

        }
        if (aliPayHorizontalDialog != null) {
            aliPayHorizontalDialog.dismiss();
        }
        if (newAlipayHorizontalDialog != null){
            newAlipayHorizontalDialog.dismiss();
        }
        if (newAlipayVerticalDialog != null){
            newAlipayVerticalDialog.dismiss();
        }

        // Undoes the registrations made in onCreateView, so the shared NotificationCenter and
        // googlePayManager stop calling back into this fragment.
        NotificationCenter.defaultCenter().removeObserver("NOTIFICATION_SIMULATION_SELECTED",onSimulatioinSelectedObserve);
        NotificationCenter.defaultCenter().removeObserver("NOTIFICATION_LED_CLOCK_SELECTED",onLedClockSelectedObserve);
        googlePayManager.removeGooglePayListener(this);
        super.onDestroy();
    }


    /**
     * Asks the adapter to apply its selection after a dialog's use action or a purchase success.
     * It does nothing if called before initView has created the adapter.
     */
    public void adapterItem() {
        if (myAdapter != null) {
            myAdapter.selectItem();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the result and passes it on to the default handling.
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The last dialog of each kind that this fragment created. A new show overwrites the field;
     * onDestroy, onFaile and buySuccess dismiss whichever are non-null.
     */
    private AliPayVerticalDialog aliPayVerticalDialog;
    private AliPayHorizontalDialog aliPayHorizontalDialog;
    private NewAlipayVerticalDialog newAlipayVerticalDialog ;
    private NewAlipayHorizontalDialog newAlipayHorizontalDialog ;

    /**
     * Builds and shows the older vertical subscription dialog with the picked gradient settings,
     * wiring its buy and use buttons, and records that state in DialogDataUtil.
     */
    private void alipayVerDialogShow(GradientAnimator.GradientMode gradientMode,
                                     boolean textAnimation, int textAngle, int textSpeed, int[] textColors, int position) {
        // getContext() is cast to SkinActivity, so this fragment must be hosted by SkinActivity or
        // a ClassCastException is thrown here.
        aliPayVerticalDialog = new AliPayVerticalDialog(((SkinActivity) getContext()), R.style.dialog, new AliPayVerticalDialog.OnBuyListener() {
            @Override
            public void onBuyClick(final Dialog dialog, final String time, final String timeType, final float revenue) {

                if ("googlePlay".equalsIgnoreCase("googlePlay")) {
                    // Maps the dialog's time key to a subscription product: "oneMonth",
                    // "threeMonth" and "oneYear". Any other key starts no purchase. The outcome
                    // comes back asynchronously through onSuccess or onFaile.
                    switch (time) {
                        case "oneMonth":
                            googlePayManager.buy(getActivity(), GooglePayManager.SKU_INFINITE_MONTH);
                            break;
                        case "threeMonth":
                            googlePayManager.buy(getActivity(), GooglePayManager.SKU_INFINITE_QUARTER);
                            break;
                        case "oneYear":
                            googlePayManager.buy(getActivity(), GooglePayManager.SKU_INFINITE_YEARS);
                            break;
                    }
                } else {
                    AliPayCommonConfig.sharedCommonConfig.pay(time, getActivity(), new PayCallBack() {
                        @Override
                        public void paySuccess() {

                            dialog.dismiss();
                            DialogDataUtil.isShow = false;
                            adapterItem();
                            AliPaySuccessDialog aliPaySuccessDialog = new AliPaySuccessDialog(getContext(), R.style.dialog, timeType, revenue);
                            aliPaySuccessDialog.getWindow().setWindowAnimations(R.style.lockTipeDialogAnim);

                            aliPaySuccessDialog.show();
                        }

                        @Override
                        public void payFailure(String errorCode) {

                            dialog.dismiss();
                            DialogDataUtil.isShow = false;

                            if (getContext() != null) {
                                Toast.makeText(getContext(), "购买失败", Toast.LENGTH_SHORT).show();
                                EventTrackingConfigure.SubscriptionEvent.trackSubscriptionFailed(getContext(), "colorful_font", revenue, GlobalConfigure.SubscriptionSelect.getCurrencyString(), timeType);
                            }
                        }
                    });
                }
            }

            @Override
            public void onUseClick(Dialog dialog) {

                // The use action clears the shown flag before dismissing, refreshes the adapter
                // selection, and then asks the hosting SkinActivity to show an interstitial ad.
                DialogDataUtil.isShow = false;
                dialog.dismiss();
                adapterItem();
                ((SkinActivity) getActivity()).showInterstitialAd();
            }
        }, gradientMode,
                textAnimation,
                textAngle,
                textSpeed,
                textColors,
                "threeMonth"
                , DialogDataUtil.DIALOG_TYPE.COLOR_FONT);
        // The window animation is set before show() so that it applies to the dialog's appearance.
        aliPayVerticalDialog.getWindow().setWindowAnimations(R.style.lockTipeDialogAnim);

        aliPayVerticalDialog.show();

        // A cancel by back press or outside touch only clears the shown flag; it does not change
        // the selection.
        aliPayVerticalDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

                DialogDataUtil.isShow = false;
            }
        });
        // Records the open dialog's position, gradient settings and type in DialogDataUtil's
        // static fields, with isShow true. The use action, a cancel, onFaile or buySuccess sets
        // isShow back to false.
        DialogDataUtil.position = position;
        DialogDataUtil.isShow = true;
        DialogDataUtil.gradientMode = gradientMode;
        DialogDataUtil.textAnimation = textAnimation;
        DialogDataUtil.textAngle = textAngle;
        DialogDataUtil.textSpeed = textSpeed;
        DialogDataUtil.textColors = textColors;
        DialogDataUtil.dialogType = DialogDataUtil.DIALOG_TYPE.COLOR_FONT;

    }

    /**
     * Variant of alipayVerDialogShow using NewAlipayVerticalDialog. Its listener only handles the
     * use action, and it passes "oneMonth" where the older dialog passes "threeMonth". Purchase
     * results still reach onSuccess/onFaile, which dismiss it.
     */
    private void newAlipayVerDialogShow(GradientAnimator.GradientMode gradientMode,
                                     boolean textAnimation, int textAngle, int textSpeed, int[] textColors, int position) {
        // This dialog is built from getActivity() rather than getContext(), but it carries the
        // same SkinActivity cast requirement.
        newAlipayVerticalDialog = new NewAlipayVerticalDialog(((SkinActivity) getActivity()), R.style.dialog, new NewAlipayVerticalDialog.NewAlipayVerDialogListener() {
            @Override
            public void onUseClick(NewAlipayVerticalDialog dialog) {
                DialogDataUtil.isShow = false;
                dialog.dismiss();
                adapterItem();
                ((SkinActivity) getActivity()).showInterstitialAd();
            }
        }, gradientMode, textAnimation, textAngle, textSpeed,
                textColors,
                "oneMonth",
                DialogDataUtil.DIALOG_TYPE.COLOR_FONT);
        // As with the older dialog, the animation is set before show and the cancel listener only
        // clears the shown flag.
        newAlipayVerticalDialog.getWindow().setWindowAnimations(R.style.lockTipeDialogAnim);

        newAlipayVerticalDialog.show();
        newAlipayVerticalDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

                DialogDataUtil.isShow = false;
            }
        });

        // Same DialogDataUtil bookkeeping as the older vertical dialog.
        DialogDataUtil.position = position;
        DialogDataUtil.isShow = true;
        DialogDataUtil.gradientMode = gradientMode;
        DialogDataUtil.textAnimation = textAnimation;
        DialogDataUtil.textAngle = textAngle;
        DialogDataUtil.textSpeed = textSpeed;
        DialogDataUtil.textColors = textColors;
        DialogDataUtil.dialogType = DialogDataUtil.DIALOG_TYPE.COLOR_FONT;
    }

    /**
     * Horizontal counterpart of alipayVerDialogShow. It is reached when isShuPing is false and the
     * product is not valid, and it has the same buy mapping, use action and shared state.
     */
    private void alipayHorDialogShow(GradientAnimator.GradientMode gradientMode,
                                     boolean textAnimation, int textAngle, int textSpeed, int[] textColors, int position) {
        // Requires the host to be a SkinActivity, as with the vertical dialog.
        aliPayHorizontalDialog = new AliPayHorizontalDialog(((SkinActivity) getContext()), R.style.dialog, new AliPayHorizontalDialog.OnBuyListener() {
            @Override
            public void onBuyClick(final Dialog dialog, final String time, final String timeType, final float revenue) {

                if ("googlePlay".equalsIgnoreCase("googlePlay")) {
                    // Uses the same time-key-to-product mapping as the vertical dialog; an unknown
                    // key starts nothing.
                    switch (time) {
                        case "oneMonth":
                            googlePayManager.buy(getActivity(), GooglePayManager.SKU_INFINITE_MONTH);
                            break;
                        case "threeMonth":
                            googlePayManager.buy(getActivity(), GooglePayManager.SKU_INFINITE_QUARTER);
                            break;
                        case "oneYear":
                            googlePayManager.buy(getActivity(), GooglePayManager.SKU_INFINITE_YEARS);
                            break;
                    }
                } else {
                    AliPayCommonConfig.sharedCommonConfig.pay(time, getActivity(), new PayCallBack() {
                        @Override
                        public void paySuccess() {

                            dialog.dismiss();
                            DialogDataUtil.isShow = false;
                            adapterItem();
                            AliPaySuccessDialog aliPaySuccessDialog = new AliPaySuccessDialog(getContext(), R.style.dialog, timeType, revenue);
                            aliPaySuccessDialog.getWindow().setWindowAnimations(R.style.lockTipeDialogAnim);

                            aliPaySuccessDialog.show();
                        }

                        @Override
                        public void payFailure(String errorCode) {

                            dialog.dismiss();
                            DialogDataUtil.isShow = false;

                            if (getContext() != null) {
                                Toast.makeText(getContext(), "购买失败", Toast.LENGTH_SHORT).show();
                                EventTrackingConfigure.SubscriptionEvent.trackSubscriptionFailed(getContext(), "colorful_font", revenue, GlobalConfigure.SubscriptionSelect.getCurrencyString(), timeType);
                            }
                        }
                    });
                }
            }

            @Override
            public void onUseClick(Dialog dialog) {
                // Here the shown flag is cleared before the dismiss, matching the vertical
                // dialog's use action.
                DialogDataUtil.isShow = false;
                dialog.dismiss();
                adapterItem();
                ((SkinActivity) getActivity()).showInterstitialAd();
            }
        }, gradientMode,
                textAnimation,
                textAngle,
                textSpeed,
                textColors,
                "threeMonth"
                , DialogDataUtil.DIALOG_TYPE.COLOR_FONT);
        aliPayHorizontalDialog.getWindow().setWindowAnimations(R.style.lockTipeDialogAnim);
        aliPayHorizontalDialog.show();

        aliPayHorizontalDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

                DialogDataUtil.isShow = false;
            }
        });
        // Overwrites the same static DialogDataUtil fields that the vertical dialogs use, so these
        // hold only the most recently opened dialog's state.
        DialogDataUtil.position = position;
        DialogDataUtil.isShow = true;
        DialogDataUtil.gradientMode = gradientMode;
        DialogDataUtil.textAnimation = textAnimation;
        DialogDataUtil.textAngle = textAngle;
        DialogDataUtil.textSpeed = textSpeed;
        DialogDataUtil.textColors = textColors;
        DialogDataUtil.dialogType = DialogDataUtil.DIALOG_TYPE.COLOR_FONT;
    }

    /**
     * Horizontal counterpart of newAlipayVerDialogShow, opened when
     * SUBSCRIPTION_USING_SINGLE_DIALOG is true. It has only a use action and defaults to the
     * "oneMonth" key.
     */
    private void newAlipayHorDialogShow(GradientAnimator.GradientMode gradientMode,
                                        boolean textAnimation, int textAngle, int textSpeed, int[] textColors, int position) {
        // Built from getActivity() and cast to SkinActivity, like the other New* dialog.
        newAlipayHorizontalDialog = new NewAlipayHorizontalDialog(((SkinActivity) getActivity()), R.style.dialog, new NewAlipayHorizontalDialog.NewAlipayHorDialogListener() {
            @Override
            public void onUseClick(NewAlipayHorizontalDialog dialog) {
                DialogDataUtil.isShow = false;
                dialog.dismiss();
                adapterItem();
                ((SkinActivity) getActivity()).showInterstitialAd();
            }
        }, gradientMode,
                textAnimation,
                textAngle,
                textSpeed,
                textColors,
                "oneMonth"
                , DialogDataUtil.DIALOG_TYPE.COLOR_FONT);
        newAlipayHorizontalDialog.getWindow().setWindowAnimations(R.style.lockTipeDialogAnim);
        newAlipayHorizontalDialog.show();
        newAlipayHorizontalDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

                DialogDataUtil.isShow = false;
            }
        });
        // Same DialogDataUtil bookkeeping as the other three dialog builders.
        DialogDataUtil.position = position;
        DialogDataUtil.isShow = true;
        DialogDataUtil.gradientMode = gradientMode;
        DialogDataUtil.textAnimation = textAnimation;
        DialogDataUtil.textAngle = textAngle;
        DialogDataUtil.textSpeed = textSpeed;
        DialogDataUtil.textColors = textColors;
        DialogDataUtil.dialogType = DialogDataUtil.DIALOG_TYPE.COLOR_FONT;
    }

    /**
     * googlePayManager reports a successful purchase here, and buySuccess does the cleanup.
     */
    @Override
    public void onSuccess() {
        buySuccess();
    }

    @Override
    public void onFaile() {
        // On a failed purchase, every dialog this fragment created is dismissed and the shown flag
        // cleared. The adapter selection is not refreshed, unlike in buySuccess.
        if(aliPayVerticalDialog != null){
            aliPayVerticalDialog.dismiss();
        }
        if(aliPayHorizontalDialog != null){
            aliPayHorizontalDialog.dismiss();
        }
        if(newAlipayVerticalDialog != null){
            newAlipayVerticalDialog.dismiss();
        }
        if(newAlipayHorizontalDialog != null){
            newAlipayHorizontalDialog.dismiss();
        }
        DialogDataUtil.isShow = false;
    }
    /**
     * Dismisses all dialogs this fragment created and clears the shown flag. It then refreshes the
     * adapter selection so the newly unlocked item can be applied.
     */
    private void buySuccess() {
        if(aliPayVerticalDialog != null){
            aliPayVerticalDialog.dismiss();
        }
        if(aliPayHorizontalDialog != null){
            aliPayHorizontalDialog.dismiss();
        }
        if(newAlipayVerticalDialog != null){
            newAlipayVerticalDialog.dismiss();
        }
        if(newAlipayHorizontalDialog != null){
            newAlipayHorizontalDialog.dismiss();
        }
        DialogDataUtil.isShow = false;
        // Runs after the dismissals, so the selection is applied with no subscription dialog still
        // on screen.
        adapterItem();
    }
}
