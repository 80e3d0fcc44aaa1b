/*
 * Persisted record of one clock city, stored as a LitePal table through DataSupport and passed
 * between components as a Parcelable. It keeps the city index, the "city, country" display name,
 * coordinates, time-zone offsets, list position, sun times, weather values and a location address,
 * mostly as plain strings with getters and setters. City and country names are resolved by index
 * through ResourceUtil, and the stored display name serves as a fallback for the city.
 */
package com.mellario.linkworldclock.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.location.Address;
import com.mellario.linkworldclock.util.ResourceUtil;

import org.litepal.crud.DataSupport;

public class ClockItem extends DataSupport implements Parcelable {
    private int index;           //城市索引
    private String cityAndCountryName;     //城市名加国家名
    private String gmtOffset;    // 本地坐标GMT时区偏移量
    private String coordinate;          // 城市坐标，纬度，经度
    private String rawOffset;     //原始时区偏移量
    private int showIndex;   //排在第几位
    private String timeZoneId;    //时区
    private String sunrise;        //日出时间
    private String sunset;         //日落时间
    private String createTime;   //创建时间
    private String weather;     //天气情况
    private String temp;        //气温
    private String humidity;    //湿度
    private String dstOffset;    //夏令时偏移量
    private Address address;

    /**
     * No-argument constructor; every field keeps its default until set.
     */
    public ClockItem() {
    }

    /**
     * The cityName argument is stored as the combined city-and-country name. All other text fields
     * stay null until their setters are called.
     */
    public ClockItem(int index, String cityName, String coordinate, String timeZoneId) {
        this.index = index;
        this.cityAndCountryName = cityName;
        this.coordinate = coordinate;
        this.timeZoneId = timeZoneId;

    }

    public String getGmtOffset() {
        return gmtOffset;

    }

    public void setGmtOffset(String gmtOffset) {
        this.gmtOffset = gmtOffset;
    }

    /**
     * Expects coordinate in the form "latitude,longitude", e.g. "35.68,139.69" gives "35.68". A
     * null coordinate throws a NullPointerException.
     */
    public String getLatitude() {
        return coordinate.split(",")[0];
    }

    /**
     * Takes the part after the first comma, e.g. "35.68,139.69" gives "139.69". A coordinate
     * without a comma throws ArrayIndexOutOfBoundsException.
     */
    public String getLongitude() {
        return coordinate.split(",")[1];
    }

    public String getCityAndCountryName() {
        return cityAndCountryName;
    }

    /**
     * Prefers the name looked up by index. Only when that is empty and a stored name exists does
     * it fall back to the text before ", ", e.g. "Tokyo, Japan" gives "Tokyo".
     */
    public String getCityName() {
        String cityName = ResourceUtil.getInstance().getCityName(index);
        if (TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(cityAndCountryName)) {

            cityName = cityAndCountryName.split(", ")[0];
        }
        return cityName;
    }

    public String getCountryName() {

        // Unlike getCityName, there is no fallback here, so the result is exactly what the index
        // lookup returns.
        return ResourceUtil.getInstance().getCountryName(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the parcel format. The private Parcel constructor reads the same
        // fields, with the same types, in the same order, so a change on one side must be mirrored
        // on the other.
        dest.writeInt(this.index);
        dest.writeString(this.cityAndCountryName);
        dest.writeString(this.gmtOffset);
        dest.writeString(this.coordinate);
        dest.writeString(this.rawOffset);
        dest.writeInt(this.showIndex);
        dest.writeString(this.sunrise);
        dest.writeString(this.sunset);
        dest.writeString(this.createTime);
        dest.writeString(this.weather);
        dest.writeString(this.temp);
        dest.writeString(this.humidity);
        dest.writeString(this.dstOffset);

    }

    /**
     * Used by the Parcelable mechanism to rebuild single items and arrays from a Parcel.
     */
    public static final Creator<ClockItem> CREATOR = new Creator<ClockItem>() {

        @Override
        public ClockItem createFromParcel(Parcel source) {
            return new ClockItem(source);
        }


        @Override
        public ClockItem[] newArray(int size) {
            return new ClockItem[size];
        }
    };

    /**
     * Must stay in step with writeToParcel, reading each value with the matching readInt or
     * readString.
     */
    private ClockItem(Parcel in) {
        this.index = in.readInt();
        this.cityAndCountryName = in.readString();
        this.gmtOffset = in.readString();
        this.coordinate = in.readString();
        this.rawOffset = in.readString();
        this.showIndex = in.readInt();
        this.sunrise = in.readString();
        this.sunset = in.readString();
        this.createTime = in.readString();
        this.weather = in.readString();
        this.temp = in.readString();
        this.humidity = in.readString();
        this.dstOffset = in.readString();

    }

    public String getTimeZoneId() {

        return timeZoneId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setRawOffset(String rawOffset) {
        this.rawOffset = rawOffset;
    }

    /**
     * Returns the same field as getGmtOffset.
     */
    public String getOffset() {
        return gmtOffset;
    }

    public String getRawOffset() {
        return rawOffset;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getCoordinate() {

        return coordinate;
    }

    public void setCityAndCountryName(String cityAndCountryName) {
        this.cityAndCountryName = cityAndCountryName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getWeather() {
        return weather;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getDstOffset() {
        return dstOffset;
    }

    public void setDstOffset(String dstOffset) {
        this.dstOffset = dstOffset;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
