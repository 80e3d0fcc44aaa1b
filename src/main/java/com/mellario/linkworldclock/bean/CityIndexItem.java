package com.mellario.linkworldclock.bean;

import org.litepal.crud.DataSupport;

/**
 * One city of the cities_* arrays, stored so the add-city list can leave out cities already
 * added (isAlreadyAdd) and keep a city's looked-up time offsets.
 */
public class CityIndexItem extends DataSupport {
    private int index;                  //城市索引
    private String cityAndCountryName;  //"City, Country", as shown
    private String cityName;            //English city name, the sort key
    private boolean isAlreadyAdd;
    private String gmtOffset;
    private String rawOffset;
    private String dstOffset;

    public CityIndexItem() {
    }

    public CityIndexItem(int index, String cityAndCountryName) {
        this.index = index;
        this.cityAndCountryName = cityAndCountryName;
    }

    public int getIndex() {
        return index;
    }

    public String getCityAndCountryName() {
        return cityAndCountryName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setAlreadyAdd(boolean alreadyAdd) {
        isAlreadyAdd = alreadyAdd;
    }

    public String getGmtOffset() {
        return gmtOffset;
    }

    public void setGmtOffset(String gmtOffset) {
        this.gmtOffset = gmtOffset;
    }

    public String getRawOffset() {
        return rawOffset;
    }

    public void setRawOffset(String rawOffset) {
        this.rawOffset = rawOffset;
    }

    public String getDstOffset() {
        return dstOffset;
    }

    public void setDstOffset(String dstOffset) {
        this.dstOffset = dstOffset;
    }
}
