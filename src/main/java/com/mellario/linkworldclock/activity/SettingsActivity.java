/*
 * Shows the settings screen: a toolbar with an up button and an expandable list built from
 * SettingDataUtility's data. Every group is expanded on start, and group taps are consumed so the
 * groups cannot collapse. Tapping the first child of any group sends an email through
 * SendMailUtility, and other children do nothing. getBannerViewContainer looks up and caches the
 * banner layout, hiding it when AliPayCommonConfig reports a valid product.
 */
package com.mellario.linkworldclock.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.cysano.alipaycommon.base.AliPayCommonConfig;
import com.mellario.linkworldclock.adapter.MyExpandableListAdapter;
import com.mellario.linkworldclock.util.ResourceUtil;
import mellario.com.digitalclockdomo.utils.SendMailUtility;
import com.mellario.linkworldclock.util.SettingDataUtility;
import com.shuzi.naozhong.R;

import java.util.ArrayList;

/**
 * 设置界面
 */
public class SettingsActivity extends AppCompatActivity {
    private static final String TAG = "SettingsActivity";

    private Toolbar myToolbar;
    private ExpandableListView mListView;
    private LinearLayout bannerViewContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupActionBar and setupListView, because both look up
        // their views with findViewById.
        setContentView(R.layout.setting);
        com.jaeger.library.StatusBarUtil.setColor(this, ResourceUtil.getColor(R.color.toolbar_background_color));
        setupActionBar();
        setupListView();
    }

    private void setupListView() {

        mListView = (ExpandableListView) findViewById(R.id.my_expandableListView);

        // Raw list whose size is taken as the number of groups when expanding them below.
        ArrayList data = SettingDataUtility.getSettingData(this);
        MyExpandableListAdapter adapter = new MyExpandableListAdapter(data);
        mListView.setAdapter(adapter);
        mListView.setGroupIndicator(null);
        mListView.setDivider(null);
        mListView.setChildIndicator(null);
        // Expands each group up front. Since the group click listener consumes taps, the list
        // stays fully expanded.
        for (int i = 0; i < data.size(); i++) {
            mListView.expandGroup(i);
        }
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks the click as handled, so the default expand/collapse toggle
                // never runs.
                return true;
            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Log.i("caonima : ", "" + childPosition);
                // Only childPosition is checked, not groupPosition. Tapping child 0 of group 1
                // sends the mail just as child 0 of group 0 does.
                int realPosition = childPosition;
                if (realPosition == 0){
                    SendMailUtility.getInstance(SettingsActivity.this).sendEmail();
                }
                return true;
            }
        });

    }

    private void setupActionBar() {

        myToolbar = (Toolbar) findViewById(R.id.my_toolbar_setting);
        myToolbar.setTitle(R.string.menu_setting_title);
        if (myToolbar != null) {
            setSupportActionBar(myToolbar);
        }
        // getSupportActionBar depends on setSupportActionBar having been called just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Both branches return the same lazily found and cached container; they differ only in whether
     * it gets hidden.
     */
    protected ViewGroup getBannerViewContainer() {
        ViewGroup viewGroup = null;
        // Product not valid: the container is returned with its visibility left as it is.
        if (!AliPayCommonConfig.sharedCommonConfig.getProductIsValid(this)) {
            if (bannerViewContainer == null) {
                bannerViewContainer = (LinearLayout) this
                        .findViewById(R.id.ll_banner_container_main);
            }
            viewGroup = bannerViewContainer;
        } else {
            // Product valid: the container is set to GONE on every call, whether it was looked up
            // now or already cached.
            if (bannerViewContainer == null) {
                bannerViewContainer = (LinearLayout) this
                        .findViewById(R.id.ll_banner_container_main);
                bannerViewContainer.setVisibility(View.GONE);
                viewGroup = bannerViewContainer;
            } else {
                bannerViewContainer.setVisibility(View.GONE);
                viewGroup = bannerViewContainer;
            }

        }
        return viewGroup;
    }

}
