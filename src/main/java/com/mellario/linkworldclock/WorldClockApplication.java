/*
 * Application class that keeps a static Context for the app, starts LitePal in onCreate, and seeds
 * the database with five ClockItem rows. The seeding runs only while the first-setup preference
 * flag is still false.
 */
package com.mellario.linkworldclock;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.mellario.linkworldclock.bean.ClockItem;
import com.mellario.linkworldclock.util.ResourceUtil;
import com.mellario.linkworldclock.util.SharePreferenceUtil;
import com.shuzi.naozhong.R;

import org.litepal.LitePal;

public class WorldClockApplication extends Application {

    /**
     * Assigned in the constructor, so it is already set when onCreate passes it to
     * LitePal.initialize.
     */
    private static Context mContext;

    public WorldClockApplication() {
        mContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(getContext());
        setupData();
    }

    private void setupData() {
        boolean isFirstSetup = SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_FIRST_SETUP);
        if (!isFirstSetup) {
            // The flag is written before the rows are saved, so a failure part way through is not
            // retried on the next launch.
            SharePreferenceUtil.putBoolean(SharePreferenceUtil.IS_FIRST_SETUP, true);
            //国家城市索引下标，时区信息
            saveData(5213, "39.90403,116.407526", "Asia/Shanghai");
            saveData(166, "39.90403,116.407526", "Asia/Shanghai");
            saveData(40, "35.6894875,139.6917064", "Asia/Tokyo");
            saveData(243, "40.7143528,-74.0059731", "America/New_York");
            saveData(80, "51.5112139,-0.1198244", "Europe/London");
        }
    }

    private void saveData(int index, String coordinate, String timeZoneId) {
        String cityName = ResourceUtil.getInstance().getCityName(index);
        // An empty city name at the given index falls back to the localized current-time string
        // followed by ", 中国".
        if (TextUtils.isEmpty(cityName)) {
            cityName = ResourceUtil.getString(R.string.current_time) + ", 中国";
        }
        String countryName = ResourceUtil.getInstance().getCountryName(index);
        // The stored name has the form "city, country". Other screens match this exact string when
        // marking cities as added.
        String cityAndCountryName = cityName + ", " + countryName;
        ClockItem clockItem = new ClockItem(index, cityAndCountryName, coordinate, timeZoneId);
        clockItem.save();
    }

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Replaces the stored Context with the application context when the system reports low
        // memory.
        mContext = getApplicationContext();
    }
}
