/*
 * List row for choosing a city in a FlexibleAdapter list, placed under a HeaderItem section. An
 * item is identified by its city index: equality and hashing use only the index, and the row shows
 * city and country names looked up by that index from ResourceUtil rather than taken from the
 * title. It can be passed through a Parcel, carrying its index, title and added flag.
 */
package com.mellario.linkworldclock.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mellario.linkworldclock.util.ResourceUtil;
import com.shuzi.naozhong.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class AddCityItem extends AbstractFlexibleItem<AddCityItem.MyViewHolder> implements ISectionable<AddCityItem.MyViewHolder, HeaderItem>, Parcelable {
    private String title;
    private int index;
    /**
     * Whether the city is already chosen. Callers set it through setAdded, and it is kept across
     * parceling.
     */
    private boolean isAdded;
    private HeaderItem header;

    public AddCityItem(int index, String title) {
        this.index = index;
        this.title = title;

    }

    /**
     * Reads index, title and the added flag in the order writeToParcel writes them. A change to
     * either side must be mirrored in the other.
     */
    private AddCityItem(Parcel source) {
        this.index = source.readInt();
        this.title = source.readString();
        this.isAdded = source.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeString(this.title);
        // The boolean is written as 1 or 0 because it is read back with readInt() == 1.
        dest.writeInt(this.isAdded ? 1 : 0);
    }

    public static final Creator<AddCityItem> CREATOR = new Creator<AddCityItem>() {
        @Override
        public AddCityItem createFromParcel(Parcel source) {
            return new AddCityItem(source);
        }

        @Override
        public AddCityItem[] newArray(int size) {
            return new AddCityItem[size];
        }
    };

    public String getTitle() {
        return title;
    }

    /**
     * Returns the text before the first ", " in the title, e.g. "Paris, France" gives "Paris". An
     * empty title, or one without ", ", gives "".
     */
    public String getCity() {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        if (title.contains(", ")) {
            String[] strings = title.split(", ");
            if (strings.length > 0) {
                return strings[0];
            }
        }
        return "";
    }
    /**
     * Returns the second ", "-separated part, e.g. "Paris, France" gives "France". An empty title,
     * or one with only one part, gives "".
     */
    public String getCountry() {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        if (title.contains(", ")) {
            String[] strings = title.split(", ");
            if (strings.length > 1) {
                return strings[1];
            }
        }
        return "";
    }

    public int getIndex() {
        return index;
    }

    /**
     * Two items match when their indexes match, whatever their title or added state, so list
     * lookups and removals find an item by city index.
     */
    @Override
    public boolean equals(Object inObject) {
        if (inObject instanceof AddCityItem) {
            AddCityItem inItem = (AddCityItem) inObject;
            return this.index == inItem.index;
        }
        return false;
    }

    @Override
    public int hashCode() {

        // Depends only on the index, so items that are equal under equals hash alike.
        return index + "".hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.add_city_item;
    }

    @Override
    public MyViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new MyViewHolder(view, adapter);
    }


    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, MyViewHolder holder, int position, List payloads) {

        // Names come from the index lookup, not from the title, so the title matters only to
        // getCity and getCountry.
        String cityName = ResourceUtil.getInstance().getCityName(index);
        String country = ResourceUtil.getInstance().getCountryName(index);
        holder.mTitle.setText(cityName);
        holder.mTitle.setEnabled(isEnabled());
        // With no country, the subtitle is removed from the layout (GONE) so the title can take
        // its space.
        if(TextUtils.isEmpty(country)){
            holder.mSubTitle.setVisibility(View.GONE);
        }else {
            holder.mSubTitle.setVisibility(View.VISIBLE);
            holder.mSubTitle.setText(country);
        }
    }

    class MyViewHolder extends FlexibleViewHolder {
        TextView mTitle;
        TextView mSubTitle;

        MyViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mTitle = (TextView) view.findViewById(R.id.title);
            mSubTitle = (TextView) view.findViewById(R.id.subTitle);
        }

    }

    @Override
    public HeaderItem getHeader() {
        return header;
    }

    @Override
    public void setHeader(HeaderItem header) {
        this.header = header;
    }
}
