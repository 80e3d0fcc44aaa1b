package com.mellario.linkworldclock.util;

import android.graphics.drawable.Drawable;

import com.shuzi.naozhong.R;

/**
 * The app's resource helper (inherited statics: getString, getColor, getDrawable, temperatures...)
 * plus the world-clock city names, looked up by city index in the cities_* arrays.
 */
public class ResourceUtil extends mellario.com.digitalclockdomo.utils.ResourceUtil {
    private static ResourceUtil instance;
    /** Localized names; reloaded by the screens on a locale change. */
    public String[] cities_names;
    public String[] cities_country;

    private ResourceUtil() {
        cities_names = getStringArray(R.array.cities_names);
        cities_country = getStringArray(R.array.cities_country);
    }

    public static synchronized ResourceUtil getInstance() {
        if (instance == null) {
            instance = new ResourceUtil();
        }
        return instance;
    }

    /**
     * "" for an index outside the arrays, such as 5213 (the current-location clock).
     */
    public String getCityName(int index) {
        return item(cities_names, index);
    }

    public String getCountryName(int index) {
        return item(cities_country, index);
    }

    /** English city name, for the weather query. */
    public static String getSearchCity(int index) {
        return item(getStringArray(R.array.cities), index);
    }

    /** Country name for the weather query. */
    public static String getSearchCountry(int index) {
        return getInstance().getCountryName(index);
    }

    /**
     * Analog dial background for the hour of day: the day one from 6:00 to 17:59, else the night
     * one.
     */
    public static Drawable getClockBackground(int hour) {
        return getDrawable(hour >= 6 && hour < 18 ? R.drawable.clock_bg_day : R.drawable.clock_bg_night);
    }

    private static String item(String[] array, int index) {
        return index >= 0 && index < array.length ? array[index] : "";
    }
}
