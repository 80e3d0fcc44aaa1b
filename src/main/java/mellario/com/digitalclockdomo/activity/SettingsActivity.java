/*
 * Builds the settings screen: an always-expanded list of groups whose rows either open other
 * screens or actions, or flip boolean preferences. The adapter reports each tap or switch change
 * by its row title, and the listener matches that title against localized strings to choose what
 * to do. Every switch change is saved under a fixed preference key and then broadcast as
 * NOTIFICATION_SETTINGS_CHANGED so other parts of the app can reload. Turning on the
 * floating-window switch first goes through a permission flow, which can turn the switch back off.
 * The screen always returns RESULT_OK when closed through back or the toolbar's up button.
 */
package mellario.com.digitalclockdomo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.cysano.common.NotificationCenter;
import com.cysano.common.feedback.activity.WenJuanActivity;
import com.cysano.common.rate.AppRateButton;
import com.cysano.common.rate.AppRater;
import com.cysano.common.update.VersionAutoUpdater;
import com.netpower.rb_common.Feedback.FeedbackInputActivity;

import java.io.File;
import java.util.ArrayList;

import mellario.com.digitalclockdomo.EventTrackingConfigure;
import mellario.com.digitalclockdomo.Floating.FloatActionController;
import mellario.com.digitalclockdomo.Floating.permission.FloatPermissionManager;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.adapter.MyExpandableListAdapter;
import mellario.com.digitalclockdomo.bean.GooglePayManager;
import mellario.com.digitalclockdomo.utils.AlarmUtil;
import mellario.com.digitalclockdomo.utils.FileUtil;
import mellario.com.digitalclockdomo.utils.ResourceUtil;
import mellario.com.digitalclockdomo.utils.SettingDataUtility;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;

public class SettingsActivity extends AppBaseActivity {
    private static final String TAG = "SettingsActivity";
    private ExpandableListView mListView;
    private MyExpandableListAdapter adapter;
    private Toolbar myToolbar;
    private LinearLayout bannerViewContainer;
    /**
     * Starts at 0 and is compared with the current configuration orientation. When the two differ,
     * the new orientation is recorded and the interstitial ad is suppressed once.
     */
    private int currentOrientation;

    private GooglePayManager googlePayManager = GooglePayManager.getInstance();
    /**
     * Set to true once the permission dialog has been confirmed. The next time the switch is
     * turned on, the current permission is checked directly instead of asking again, and this flag
     * is reset to false.
     */
    boolean isPermissionOpendCancel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        StatusBarUtil.setColor(this, ResourceUtil.getColor(R.color.c_0a1623), 0);
        setupActionBar();
        setupListView();
        AlarmUtil.resetAlarmListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-binds the rows on every resume, so switches show the stored values again after
        // returning from another screen.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        FloatActionController.getInstance().stopMonkServer(this);
    }

    private void setupListView() {
        mListView = (ExpandableListView) findViewById(R.id.my_expandableListView);
        // The number of groups returned here sets how many groups are expanded below.
        ArrayList groupData = SettingDataUtility.getSettingData(this);
        adapter = new MyExpandableListAdapter(this, groupData);
        mListView.setAdapter(adapter);
        mListView.setGroupIndicator(null);
        mListView.setDivider(null);
        mListView.setChildIndicator(null);

        // Expands every group up front. The group-click listener below blocks collapsing, so every
        // row stays visible.
        for (int i = 0; i < groupData.size(); i++) {
            mListView.expandGroup(i);
        }

        // Rows are matched by comparing their title with localized strings, so the adapter must
        // pass exactly the resource text. A title that matches no branch is ignored.
        adapter.setOnItemClickListener(new MyExpandableListAdapter.OnItemClickListener() {
            @Override
            public void onItemSelected(String title) {
                if (title.equals(ResourceUtil.getString(R.string.issues_suggestions))) {
                    startActivity(new Intent(SettingsActivity.this, FeedbackInputActivity.class));
                } else if (title.equals(ResourceUtil.getString(R.string.give_opinion))) {
                    Log.d(TAG, "onItemSelected: 点击了评论");
                    AppRater.defaultAppRater.goRating(SettingsActivity.this);
                } else if (title.equals(ResourceUtil.getString(R.string.Detect_the_new_version))) {
                    checkVersion();
                } else if (title.equals(ResourceUtil.getString(R.string.wen_juan))) {
                    WenJuanActivity.present(SettingsActivity.this, "https://www.wenjuan.com/s/MVvYjq/");
                } else if (title.equals(ResourceUtil.getString(R.string.clear_cache))) {
                    // A null cache path shows no toast at all. A toast appears only when a path
                    // exists and deleteDir reports success or failure.
                    String cacheFilePath = FileUtil.getCachePath();
                    if (cacheFilePath != null) {
                        File cacheFile = new File(cacheFilePath);
                        if (FileUtil.deleteDir(cacheFile)) {
                            Toast.makeText(SettingsActivity.this, ResourceUtil.getString(R.string.clear_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SettingsActivity.this, ResourceUtil.getString(R.string.clear_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (title.equals(ResourceUtil.getString(R.string.vip))) {
                    // The "settings" source is recorded before the subscription screen opens.
                    EventTrackingConfigure.SubscriptionEvent.trackShowSubscriptionDialog(SettingsActivity.this, "settings");
                    Intent intent = new Intent(SettingsActivity.this, VipActivity.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }
            }

            @Override
            public void onSwitchChanged(CompoundButton buttonView, String title, boolean isChecked) {
                // Each switch maps to exactly one boolean preference key, and the key names are
                // used exactly as written. Any title that is not matched still reaches the
                // notification at the end.
                if (title.equals(ResourceUtil.getString(R.string.has_landscape))) {
                    SharePreferenceUtil.putBoolean("HAS_LANDSCAPE", isChecked);
                } else if (title.equals(ResourceUtil.getString(R.string.has_location))) {
                    SharePreferenceUtil.putBoolean("HAS_LOCATION", isChecked);
                } else if (title.equals(ResourceUtil.getString(R.string.has_power))) {
                    SharePreferenceUtil.putBoolean("HAS_POWER", isChecked);
                } else if (title.equals(ResourceUtil.getString(R.string.is_show_date_string))) {
                    SharePreferenceUtil.putBoolean("IS_SHOW_DATE_STRING", isChecked);
                } else if (title.equals(ResourceUtil.getString(R.string.is_show_week_string))) {
                    SharePreferenceUtil.putBoolean("IS_SHOW_WEEK_STRING", isChecked);
                } else if (title.equals(ResourceUtil.getString(R.string.is_show_weather_string))) {
                    SharePreferenceUtil.putBoolean("IS_SHOW_WEATHER", isChecked);
                } else if (title.equals(ResourceUtil.getString(R.string.is_show_humidity_string))) {
                    SharePreferenceUtil.putBoolean("IS_SHOW_HUMITIDY", isChecked);
                } else if (title.equals(ResourceUtil.getString(R.string.is_show_temperture_string))) {
                    SharePreferenceUtil.putBoolean("IS_SHOW_TEMPERTURE", isChecked);
                } else if (title.equals(ResourceUtil.getString(R.string.is_c_or_f))) {
                    SharePreferenceUtil.putBoolean("IS_F_OR_C", isChecked);
                } else if (title.equals(ResourceUtil.getString(R.string.float_window))) {
                    // Only turning the switch on involves permissions. Turning it off simply
                    // stores false.
                    if (isChecked) {
                        // This branch follows an earlier confirmed dialog. It stores true only if
                        // the permission check now passes; otherwise it shows open_fail, stores
                        // false and unchecks the switch.
                        if (isPermissionOpendCancel) {
                            isPermissionOpendCancel = false;
                            boolean permission = FloatPermissionManager.getInstance().checkPermission(SettingsActivity.this);
                            if (permission) {
                                SharePreferenceUtil.putBoolean("OPEN_FLOAT_WINDOW", isChecked);
                            } else {
                                Toast.makeText(SettingsActivity.this, R.string.open_fail, Toast.LENGTH_SHORT).show();
                                SharePreferenceUtil.putBoolean("OPEN_FLOAT_WINDOW", false);
                                buttonView.setChecked(false);
                            }
                        } else {
                            // The value returned right away is written immediately. The callback
                            // writes its own result whenever it runs, so whichever write runs last
                            // decides the stored value.
                            boolean isAllow = FloatPermissionManager.getInstance().applyFloatWindow(SettingsActivity.this, new FloatPermissionManager.OnConfirmResult() {
                                @Override
                                public void confirmResult(boolean confirm) {
                                    Log.d(TAG, "confirmResult: confirm = " + confirm);
                                    if (confirm) {
                                        // A confirmation routes the next switch-on through the
                                        // direct permission check above.
                                        isPermissionOpendCancel = true;
                                        SharePreferenceUtil.putBoolean("OPEN_FLOAT_WINDOW", isChecked);
                                    } else {
                                        // A refusal stores false and unchecks the switch. Both
                                        // steps are skipped if buttonView is null.
                                        if (buttonView != null) {
                                            SharePreferenceUtil.putBoolean("OPEN_FLOAT_WINDOW", false);
                                            buttonView.setChecked(false);
                                        }
                                    }
                                }
                            });

                            if (isAllow) {
                                SharePreferenceUtil.putBoolean("OPEN_FLOAT_WINDOW", isChecked);
                            } else {
                                SharePreferenceUtil.putBoolean("OPEN_FLOAT_WINDOW", false);
                                buttonView.setChecked(false);
                            }
                        }
                    } else {
                        SharePreferenceUtil.putBoolean("OPEN_FLOAT_WINDOW", isChecked);
                    }
                } else if (title.equals(ResourceUtil.getString(R.string.lock_screen))) {
                    SharePreferenceUtil.putBoolean("OPEN_LOCK_SCREEN", isChecked);
                } else if (title.equals(ResourceUtil.getString(R.string.shadow))) {
                    SharePreferenceUtil.putBoolean("HAS_SHADOW", isChecked);
                } else if (title.equals(ResourceUtil.getString(R.string.halo))) {
                    SharePreferenceUtil.putBoolean("HAS_HALO", isChecked);
                } else if (title.equals(ResourceUtil.getString(R.string.is_24_hour))) {
                    SharePreferenceUtil.putBoolean("IS_24_HOUR_STYLE", isChecked);
                } else if (title.equals(ResourceUtil.getString(R.string.is_italic_typeface))) {
                    SharePreferenceUtil.putBoolean("IS_ITALIC_TYPEFACE", isChecked);
                }
                // Posted after every switch change, including titles that matched no branch, so
                // listeners reload all settings.
                NotificationCenter.defaultCenter().postNotification("NOTIFICATION_SETTINGS_CHANGED");
            }
        });

        // Returning true consumes group clicks, which keeps the groups that were expanded above
        // from collapsing.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * Opens this screen so the caller receives a result. That result is RESULT_OK when the screen
     * is left through back or up.
     */
    public static void launchActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * If a newer version is known, the update flow runs; otherwise a toast says the app is already
     * up to date.
     */
    private void checkVersion() {
        if (VersionAutoUpdater.hasNewVersion()) {
            VersionAutoUpdater.autoUpdateOnce(this);
        } else {
            Toast.makeText(this, ResourceUtil.getString(R.string.Is_the_atest_version), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The toolbar becomes the action bar, and its up arrow is routed to onBackPressed through
     * onOptionsItemSelected.
     */
    private void setupActionBar() {
        myToolbar = (Toolbar) findViewById(R.id.my_toolbar_setting);
        myToolbar.setTitle(R.string.user_settings);
        if (myToolbar != null) {
            setSupportActionBar(myToolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow reuses back handling, so it sets the same result and uses the same exit
        // animation.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set whether or not any setting changed, so a caller cannot tell from the
        // result code alone.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish path, including back and up, uses no enter animation and the activity_close
        // exit animation.
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        // The view is looked up only once and then cached in the field.
        if (bannerViewContainer == null) {
            bannerViewContainer = (LinearLayout) findViewById(R.id.ll_banner_container_settings);
        }
        return bannerViewContainer;
    }


    @Override
    protected boolean shouldShowInterstitialAdWhenApplicationEnterForeground() {
        // 横竖屏切换时，应用短暂的进入后台不显示插屏广告
        boolean shouldShow;
        // Example: the field holds 1 and the device rotates to 2. The values differ, so 2 is
        // stored and false is returned. The next call sees 2 against 2 and defers to the parent
        // class.
        if (currentOrientation != getResources().getConfiguration().orientation) {
            currentOrientation = getResources().getConfiguration().orientation;
            shouldShow = false;
        } else {
            shouldShow = super.shouldShowInterstitialAdWhenApplicationEnterForeground();
        }
        return shouldShow;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.setting_menu, menu);
        MenuItem rateButtonItem = menu.findItem(R.id.menu_rate_button);
        // The rate button is built by the library and placed in the menu item as its action view.
        AppRateButton rateButton = AppRateButton.buttonForMenu(this, R.drawable.ic_rate);
        rateButton.setAttachedActivity(this);
        // Whenever the button's own visibility changes, the menu item is shown or hidden to match.
        rateButton.setVisibilityChangedListener(new AppRateButton.VisibilityChangedListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                rateButtonItem.setVisible(visibility == View.VISIBLE);
            }
        });
        rateButtonItem.setActionView(rateButton);
        // Sets the starting visibility, since the listener only reports later changes.
        rateButtonItem.setVisible(rateButton.getVisibility() == View.VISIBLE);
        return true;
    }

}
