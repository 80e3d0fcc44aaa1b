/*
 * Builds the data model for an expandable settings list as an ArrayList of three group maps. Each
 * map holds a title under GROUP_TITLE and a list of SimpleTitleItem rows under GROUP_DATA. Switch
 * rows copy their checked state from the GlobalConfigure singleton when getSettingData runs, so
 * the result does not follow later setting changes unless it is rebuilt. The last group holds
 * arrow rows: one appears only when AppRater allows rating, and another carries a red tip driven
 * by WenJuanActivity. Row order inside each group is the order of the add calls.
 */
package mellario.com.digitalclockdomo.utils;

import android.content.Context;

import com.cysano.common.feedback.activity.WenJuanActivity;
import com.cysano.common.rate.AppRater;

import java.util.ArrayList;
import java.util.HashMap;

import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.bean.SimpeArrowRedTipItem;
import mellario.com.digitalclockdomo.bean.SimpleArrowItem;
import mellario.com.digitalclockdomo.bean.SimpleSwitchItem;
import mellario.com.digitalclockdomo.bean.SimpleTitleItem;

public class SettingDataUtility {
    /**
     * Map key under which each group stores its ArrayList of SimpleTitleItem rows.
     */
    public static final String GROUP_DATA = "GROUP_DATA";

    /**
     * Map key under which each group stores its display title string.
     */
    public static final String GROUP_TITLE = "GROUP_TITLE";

    /**
     * Returns a raw ArrayList whose elements are HashMap<String, Object> groups, so callers must
     * cast the GROUP_DATA value back to a list of SimpleTitleItem. Groups are appended as display
     * settings, number clock, then other, so the group held in groupTwo comes first in the result.
     */
    public static ArrayList getSettingData(Context mContext) {
        ArrayList<HashMap<String, Object>> groupArrayList = new ArrayList<>();

        HashMap<String, Object> groupTwo = new HashMap<>();
        groupTwo.put(GROUP_TITLE, ResourceUtil.getString(R.string.display_set));

        ArrayList<SimpleTitleItem> childData2 = new ArrayList<>();
        // Each switch row pairs a label with the value GlobalConfigure returns right now; the
        // display group ends up with eleven switch rows.
        childData2.add(new SimpleSwitchItem(ResourceUtil.getString(R.string.has_landscape), GlobalConfigure.getInstance().hasLandscape()));
        childData2.add(new SimpleSwitchItem(ResourceUtil.getString(R.string.has_location), GlobalConfigure.getInstance().hasLocation()));
        childData2.add(new SimpleSwitchItem(ResourceUtil.getString(R.string.has_power), GlobalConfigure.getInstance().hasPower()));
        childData2.add(new SimpleSwitchItem(ResourceUtil.getString(R.string.is_show_date_string), GlobalConfigure.getInstance().isShowDateString()));
        childData2.add(new SimpleSwitchItem(ResourceUtil.getString(R.string.is_show_week_string), GlobalConfigure.getInstance().isShowWeekString()));

        childData2.add(new SimpleSwitchItem(ResourceUtil.getString(R.string.is_show_weather_string), GlobalConfigure.getInstance().isShowWeather()));
        childData2.add(new SimpleSwitchItem(ResourceUtil.getString(R.string.is_show_temperture_string), GlobalConfigure.getInstance().isShpwTemperture()));
        childData2.add(new SimpleSwitchItem(ResourceUtil.getString(R.string.is_show_humidity_string), GlobalConfigure.getInstance().isShowHumitidy()));
        childData2.add(new SimpleSwitchItem(ResourceUtil.getString(R.string.is_c_or_f), GlobalConfigure.getInstance().isFOrC()));
        childData2.add(new SimpleSwitchItem(ResourceUtil.getString(R.string.float_window), GlobalConfigure.getInstance().isOpenFloatWindow()));
        childData2.add(new SimpleSwitchItem(ResourceUtil.getString(R.string.lock_screen), GlobalConfigure.getInstance().isOpenLockScreen()));
        groupTwo.put(GROUP_DATA, childData2);
        groupArrayList.add(groupTwo);


        HashMap<String, Object> groupOne = new HashMap<>();
        groupOne.put(GROUP_TITLE, ResourceUtil.getString(R.string.number_clock));

        ArrayList<SimpleTitleItem> childData = new ArrayList<>();
        // Some labels are resolved through mContext resources and others through ResourceUtil;
        // both turn an R.string id into text.
        childData.add(new SimpleSwitchItem(mContext.getResources().getString(R.string.shadow), GlobalConfigure.getInstance().hasShadow()));
        childData.add(new SimpleSwitchItem(mContext.getResources().getString(R.string.halo), GlobalConfigure.getInstance().hasHalo()));
        childData.add(new SimpleSwitchItem(ResourceUtil.getString(R.string.is_24_hour), GlobalConfigure.getInstance().is24HourStyle()));
        childData.add(new SimpleSwitchItem(ResourceUtil.getString(R.string.is_italic_typeface), GlobalConfigure.getInstance().isUprightTypeface()));
        groupOne.put(GROUP_DATA, childData);
        groupArrayList.add(groupOne);

        HashMap<String, Object> groupThree = new HashMap<>();
        groupThree.put(GROUP_TITLE, mContext.getResources().getString(R.string.other));
        ArrayList<SimpleTitleItem> childData3 = new ArrayList<>();
        // Arrow rows get an empty second string. The "other" group has five fixed rows plus one
        // optional rating row.
        childData3.add(new SimpleArrowItem(mContext.getResources().getString(R.string.vip), ""));
        childData3.add(new SimpleArrowItem(mContext.getResources().getString(R.string.issues_suggestions), ""));

        // The give_opinion row is added only while shouldRate() returns true, so every row after
        // it moves by one position depending on that result.
        if (AppRater.defaultAppRater.shouldRate()) {
            childData3.add(new SimpleArrowItem(mContext.getResources().getString(R.string.give_opinion), ""));
        }

        SimpeArrowRedTipItem simpeArrowRedTipItem = new SimpeArrowRedTipItem(mContext.getString(R.string.wen_juan), "");
        // The red tip is shown when isCurrentVersionQuestionnaire returns false and hidden when it
        // returns true.
        simpeArrowRedTipItem.setRedTipVisiable(!WenJuanActivity.isCurrentVersionQuestionnaire(mContext));
        childData3.add(simpeArrowRedTipItem);
        childData3.add(new SimpleArrowItem(mContext.getString(R.string.clear_cache), ""));
        childData3.add(new SimpleArrowItem(mContext.getResources().getString(R.string.Detect_the_new_version), ""));
        groupThree.put(GROUP_DATA, childData3);
        groupArrayList.add(groupThree);
        return groupArrayList;
    }
}
