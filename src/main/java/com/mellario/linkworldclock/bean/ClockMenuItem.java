/*
 * Row model for the clock list shown through a FlexibleAdapter, holding a city's name, country,
 * formatted current time and offset text. A full bind fills every view, while a bind with a
 * payload refreshes only the time or only the selection icon, so a periodic time update does not
 * rebuild the whole row. The static isActionMode flag, shared by all items, switches rows between
 * showing the clock and showing the selection icon and drag handle.
 */
package com.mellario.linkworldclock.bean;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.linkworldclock.util.ResourceUtil;
import com.shuzi.naozhong.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import static android.content.ContentValues.TAG;

public class ClockMenuItem extends AbstractFlexibleItem<ClockMenuItem.MyViewHolder> {
    /**
     * Static, so one flag governs every item. Rows reflect a change only after they are rebound.
     */
    public static boolean isActionMode = false;
    private int id;
    private String city;
    private String country;
    private String currentTime;
    private String timeOffsetString;

    private String rawOffset;
    private boolean isNeedToRefresh;
    private boolean isSelected;
    private String cityAndCountryName;

    public ClockMenuItem(String city, String country) {
        this.city = city;
        this.country = country;
        // Placeholder shown until setCurrentTime supplies the real time.
        currentTime = "00:00";
    }

    public String getCity() {
        return city;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    @Override
    public boolean equals(Object inObject) {
        // Items are equal when their city strings are equal, so two entries with the same city
        // name count as one. The city must be non-null.
        if (inObject instanceof ClockMenuItem) {
            ClockMenuItem inItem = (ClockMenuItem) inObject;
            return this.city.equals(inItem.city);
        }
        return false;
    }

    @Override
    public int hashCode() {

        // Hashes the city alone, matching equals.
        return city.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.menu_item;
    }

    @Override
    public MyViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new MyViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, MyViewHolder holder, int position, List payloads) {
        // An empty payload list means a full bind of every view.
        if (payloads.size() == 0) {
            holder.cityTv.setText(city);
            if(TextUtils.isEmpty(country)){
                // INVISIBLE rather than GONE, so the row keeps its layout when the country is
                // missing.
                holder.countryTv.setVisibility(View.INVISIBLE);
            }else {
                holder.countryTv.setVisibility(View.VISIBLE);
                holder.countryTv.setText(country);
            }
            holder.timeTv.setText(currentTime);
            holder.timeOffsetTv.setText(timeOffsetString);
            // In action mode the selection icon and sort handle show and the clock hides. Outside
            // it the icon is removed, the handle keeps its space invisibly, and the clock shows.
            holder.selectionIv.setVisibility(isActionMode ? View.VISIBLE : View.GONE);
            holder.sortIb.setVisibility(isActionMode ? View.VISIBLE : View.INVISIBLE);
            holder.clockContainer.setVisibility(isActionMode ? View.INVISIBLE : View.VISIBLE);
            holder.selectionIv.setImageDrawable(isSelected() ? ResourceUtil.getDrawable(R.drawable.ic_selected) : ResourceUtil.getDrawable(R.drawable.ic_selected_no));
            // Drag-to-reorder is enabled only in action mode.
            setDraggable(isActionMode ? true : false);

        } else {
            // Only the first payload is read, and it must be a String. "currentTime" refreshes
            // just the time text, "selectionStyle" refreshes just the selection icon, and any
            // other string changes nothing.
            String msg = (String) payloads.get(0);
            if (msg.equals("currentTime")) {

                holder.timeTv.setText(currentTime);
                Log.d(TAG, "bindViewHolder: 仅仅只刷新了时间");
            } else if (msg.equals("selectionStyle")) {
                Log.d(TAG, "bindViewHolder: 更新选中的样式");

                holder.selectionIv.setImageDrawable(isSelected() ? ResourceUtil.getDrawable(R.drawable.ic_selected) : ResourceUtil.getDrawable(R.drawable.ic_selected_no));
            }
        }

    }

    /**
     * Looks up the row's views once per inflated layout so that later binds reuse them.
     */
    class MyViewHolder extends FlexibleViewHolder {
        TextView cityTv;
        TextView countryTv;
        TextView timeTv;
        TextView timeOffsetTv;
        ImageView selectionIv;
        LinearLayout clockContainer;
        ImageView sortIb;

        MyViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            selectionIv = (ImageView) view.findViewById(R.id.selection_iv);
            clockContainer = (LinearLayout) view.findViewById(R.id.clock_container);
            sortIb = (ImageView) view.findViewById(R.id.sort_ib);
            cityTv = (TextView) view.findViewById(R.id.city_name_tv);
            countryTv = (TextView) view.findViewById(R.id.country_name_tv);
            timeTv = (TextView) view.findViewById(R.id.current_time_tv);
            timeOffsetTv = (TextView) view.findViewById(R.id.time_offset_tv);
        }

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTimeOffsetString(String timeOffsetString) {
        this.timeOffsetString = timeOffsetString;
    }

    public void setRawOffset(String rawOffset) {
        this.rawOffset = rawOffset;
    }

    public String getRawOffset() {
        return rawOffset;
    }

    public boolean isNeedToRefresh() {
        return isNeedToRefresh;
    }

    public void setNeedToRefresh(boolean needToRefresh) {
        isNeedToRefresh = needToRefresh;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getCityAndCountryName() {
        return cityAndCountryName;
    }

    public void setCityAndCountryName(String cityAndCountryName) {
        this.cityAndCountryName = cityAndCountryName;
    }
}
