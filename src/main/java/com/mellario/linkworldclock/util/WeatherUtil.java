/*
 * Maps weather data to what the UI shows: a staleness check on a weather record's creation time,
 * and a chooser that turns an English condition text into a drawable. Both methods are static and
 * keep no state, so they can be called in any order. The icon is looked up through ResourceUtil,
 * and the day check is delegated to DateUtil.isSameDay.
 */
package com.mellario.linkworldclock.util;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.shuzi.naozhong.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WeatherUtil {
    private static final String TAG = "WeatherUtil";
    public WeatherUtil() {

    }

    /**
     * Returns true when the record was created on a calendar day other than today, judged only by
     * the date part of a timestamp of the form yyyy-MM-ddT…; the time of day after the "T" is
     * ignored.
     */
    public static boolean isCurrentWeatherInfoOutOfDate(String createTime) {
       // A null or empty time counts as out of date, so the caller refreshes.
       if (TextUtils.isEmpty(createTime)) {
          return true;
       }
        try {
            // A value without a "T" skips the check and ends in the final return false, so it is
            // treated as current.
            if (createTime.contains("T")) {
                String[] data = createTime.split("T");
                // Only the text before the first "T" is parsed, which must match yyyy-MM-dd or
                // parse throws.
                String createDayTime = data[0];

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date date = simpleDateFormat.parse(createDayTime);
                Calendar createCalendar = Calendar.getInstance();
                createCalendar.setTime(date);

                Calendar currentCalendar = Calendar.getInstance();
                currentCalendar.setTimeInMillis(System.currentTimeMillis());

                // Both calendars use the default time zone, so "same day" means the same local
                // date on this device.
                return !DateUtil.isSameDay(createCalendar, currentCalendar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when there is no "T" or parsing failed; in both cases the stored weather is kept
        // as current.
        return false;
    }

    /**
     * Returns the drawable for a condition text, or null when the text is null, empty or matches
     * no branch; isDayTime only matters for sunny conditions.
     */
    public static Drawable getWeatherIcon(String weatherInfo, boolean isDayTime) {
        Drawable iconRes = null;
        if (!TextUtils.isEmpty(weatherInfo)) {
            // Lowercasing makes every comparison below case-insensitive, so "Partly Cloudy"
            // matches "partly cloudy".
            weatherInfo = weatherInfo.toLowerCase();
            Log.d(TAG, "getWeatherIcon: "+ weatherInfo);
            // The branches are tested top to bottom and the first match wins, so moving a branch
            // changes which icon some texts get.
            if ("cloudy".equals(weatherInfo)
                    || "mostly cloudy (night)".equals(weatherInfo)
                    || "mostly cloudy (day)".equals(weatherInfo)
                    || "partly cloudy (night)".equals(weatherInfo)
                    || "partly cloudy (day)".equals(weatherInfo)
                    || "fair (night)".equals(weatherInfo)
                    || "fair (day)".equals(weatherInfo)
                    || "mostly cloudy".equals(weatherInfo)
                    || "partly cloudy".equals(weatherInfo)) {
                iconRes = ResourceUtil.getDrawable(R.drawable.weather_shaoyun);
            } else if ("hail".equals(weatherInfo)
                    || "mixed rain and hail".equals(weatherInfo)) {
                iconRes = ResourceUtil.getDrawable(R.drawable.weather_leizhenyubingbao);
            } else if ("".equals(weatherInfo)) {
                iconRes = ResourceUtil.getDrawable(R.drawable.weather_shaoyun);
            } //毛毛雨
            else if ("drizzle".equals(weatherInfo)
                    || "freezing drizzle".equals(weatherInfo)
                    || "showers".equals(weatherInfo)
                    || "scattered showers".equals(weatherInfo)) {
                iconRes = ResourceUtil.getDrawable(R.drawable.weather_xiyu);
            } else if ("rain".equals(weatherInfo)) {
                iconRes = ResourceUtil.getDrawable(R.drawable.weather_xiyu);
            } //雨夹雪
            else if ("freezing rain".equals(weatherInfo) || (weatherInfo.contains("rain")
                    && !"mixed rain and snow".equals(weatherInfo) && !"mixed rain and sleet".equals(weatherInfo))) {
                iconRes = ResourceUtil.getDrawable(R.drawable.weather_yuxuetianqi);
            } else if ("tropical storm".equals(weatherInfo)) {
                iconRes = ResourceUtil.getDrawable(R.drawable.weather_redaifengbao);
            }//强雷阵雨
            else if ("isolated thunderstorms".equals(weatherInfo)
                    || "isolated thunderstorms".equals(weatherInfo)
                    || "scattered thunderstorms".equals(weatherInfo)
                    || "isolated thunderstorms".equals(weatherInfo)
                    || "thundershowers".equals(weatherInfo)
                    || "isolated thundershowers".equals(weatherInfo)
                    || "severe thunderstorms".equals(weatherInfo)
                    || "thunderstorms".equals(weatherInfo)) {
                iconRes = ResourceUtil.getDrawable(R.drawable.weather_qiangleizhenyu);
            } else if ("dust".equals(weatherInfo)
                    || "foggy".equals(weatherInfo)
                    || "haze".equals(weatherInfo)
                    || "smoky".equals(weatherInfo)) {
                iconRes = ResourceUtil.getDrawable(R.drawable.weather_baowu);
            }//雪
            else if ("snow flurries".equals(weatherInfo)
                    || "light snow showers".equals(weatherInfo)
                    || "scattered snow showers".equals(weatherInfo)
                    || "snow showers".equals(weatherInfo)) {
                iconRes = ResourceUtil.getDrawable(R.drawable.weather_snow);
            }//暴风雪
            else if ("blowing snow".equals(weatherInfo)
                    || "snow".equals(weatherInfo)) {
                iconRes = ResourceUtil.getDrawable(R.drawable.weather_daxue);
            }
            else if ("heavy snow".equals(weatherInfo)) {
                iconRes = ResourceUtil.getDrawable(R.drawable.weather_zhenxue);
            } else if ("mixed rain and snow".equals(weatherInfo)
                    || "mixed rain and sleet".equals(weatherInfo)
                    || "mixed snow and sleet".equals(weatherInfo)
                    || "freezing drizzle".equals(weatherInfo)
                    || "sleet".equals(weatherInfo)) {
                iconRes = ResourceUtil.getDrawable(R.drawable.weather_zhongxue);
            }//晴
            else if ("clear (night)".equals(weatherInfo)
                    || "mostly clear".equals(weatherInfo)
                    || "hot".equals(weatherInfo)
                    || "hot".equals(weatherInfo)
                    || weatherInfo.contains("clear")) {
                iconRes = ResourceUtil.getDrawable(R.drawable.weather_duoyun);
            }//龙卷风
            else if ("tornado".equals(weatherInfo)
                    || "hurricane".equals(weatherInfo)) {
                iconRes = ResourceUtil.getDrawable(R.drawable.weather_jufeng);
            }//冷
            else if ("cold".equals(weatherInfo)) {// 冷
                iconRes = ResourceUtil.getDrawable(R.drawable.weather_leng);
            } else if ("blustery".equals(weatherInfo)) {// 暴风
                iconRes = ResourceUtil.getDrawable(R.drawable.weather_dafeng);
            }//大风
            else if ("windy".equals(weatherInfo)
                    || "breezy".equals(weatherInfo)) {
                iconRes = ResourceUtil.getDrawable(R.drawable.weather_youfeng);
            }//晴
            else if ("sunny".equals(weatherInfo)
                    || "mostly sunny".equals(weatherInfo)) {
                iconRes = ResourceUtil.getDrawable(isDayTime?R.drawable.weather_sun:R.drawable.weather_moon);
            }
        }
        // Null tells the caller no icon was found.
        return iconRes;
    }
}
