/*
 * Weather helpers: one decides whether a forecast's creation timestamp falls on a day other than
 * today, and the other maps an English weather condition to a drawable. The mapping lowercases the
 * input and tests it against a chain of exact phrases and a few substring checks. The first
 * matching branch wins, so branch order decides the icon when a phrase fits more than one test.
 * Empty or unmatched conditions yield null.
 */
package mellario.com.digitalclockdomo.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import mellario.com.digitalclockdomo.R;

/**
 * 天气工具类
 */

public class WeatherUtil {
    /**
     * Log tag for the lowercased condition that getWeatherIcon logs.
     */
    private static final String TAG = "WeatherUtil";


    /**
     * 判断天气信息是否过期：创建日期不是今天即视为过期；为空时视为过期，无法解析时视为未过期
     *
     * @param createTime   预报信息的创建时间
     */
    public static boolean isCurrentWeatherInfoOutOfDate(String createTime) {
        // Outcomes: null or empty input returns true; a string without "T" returns false; a string
        // with "T" whose date part parses is compared with today; a parse failure is printed and
        // falls through to false.
        if (!TextUtils.isEmpty(createTime)) {

            if (createTime.contains("T")) {
                try {
                    // Only the text before the first "T" is parsed as yyyy-MM-dd, so any time and
                    // zone after it are ignored, and the date is read in the device's default time
                    // zone.
                    String createDayTime = createTime.split("T")[0];//取"T"之前的日期部分
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date date = simpleDateFormat.parse(createDayTime);
                    Calendar createCalendar = Calendar.getInstance();
                    createCalendar.setTime(date);
                    Calendar currentCalendar = Calendar.getInstance();

                    currentCalendar.setTimeInMillis(System.currentTimeMillis());
                    // Any date other than today, earlier or later, counts as out of date.
                    boolean isSameDay = DateUtil.isSameDay(createCalendar, currentCalendar);
                    return !isSameDay;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 根据英文天气状况返回对应的天气图标，无匹配时返回null
     */

    public static Drawable getWeatherIcon(String condition, boolean isDaytime) {
        // Stays null when the condition is empty or no branch matches.
        Drawable weatherDrawable = null;

        if (!TextUtils.isEmpty(condition)) {
            // toLowerCase() uses the default locale. Matching is mostly on whole phrases, so extra
            // spaces or words make an exact branch miss and leave the result to the substring
            // tests below.
            String weatherString = condition.toLowerCase();
            Log.d(TAG, "getWeatherIcon: " + weatherString);
            //多云
            if ("cloudy".equals(weatherString)
                    || "mostly cloudy (night)".equals(weatherString)
                    || "mostly cloudy (day)".equals(weatherString)
                    || "partly cloudy (night)".equals(weatherString)
                    || "partly cloudy (day)".equals(weatherString)
                    || "fair (night)".equals(weatherString)
                    || "fair (day)".equals(weatherString)
                    || "mostly cloudy".equals(weatherString)
                    || "partly cloudy".equals(weatherString)) {
                // Here, as in every branch except the clear and sunny group, both sides of the
                // isDaytime choice give the same drawable.
                weatherDrawable = isDaytime ? ResourceUtil.getDrawable(R.drawable.weather_shaoyun) : ResourceUtil.getDrawable(R.drawable.weather_shaoyun);
            }

            //冰雹
            else if ("hail".equals(weatherString) || "mixed rain and hail".equals(weatherString)) {
                // Hail phrases are tested before the generic "rain" substring test further down,
                // so "mixed rain and hail" gets this icon.
                weatherDrawable = isDaytime ? ResourceUtil.getDrawable(R.drawable.weather_leizhenyubingbao) : ResourceUtil.getDrawable(R.drawable.weather_leizhenyubingbao);
            }
            //阴
            else if ("".equals(weatherString)) {
                weatherDrawable = isDaytime ? ResourceUtil.getDrawable(R.drawable.weather_shaoyun) : ResourceUtil.getDrawable(R.drawable.weather_shaoyun);
            }

            //小雨
            else if ("drizzle".equals(weatherString)
                    || "freezing drizzle".equals(weatherString)
                    || "showers".equals(weatherString)
                    || "scattered showers".equals(weatherString)) {
                // Drizzle and shower phrases; a phrase listed here takes this icon even if it also
                // appears in a later group.
                weatherDrawable = isDaytime ? ResourceUtil.getDrawable(R.drawable.weather_xiyu) : ResourceUtil.getDrawable(R.drawable.weather_xiyu);
            }
            //下雨
            else if ("rain".equals(weatherString)) {
                // Only the exact word "rain" reaches this branch; other phrases containing "rain"
                // fall to the next test.
                weatherDrawable = isDaytime ? ResourceUtil.getDrawable(R.drawable.weather_xiyu) : ResourceUtil.getDrawable(R.drawable.weather_xiyu);
            }


            //冻雨
            else if ("freezing rain".equals(weatherString) || (weatherString.contains("rain")
                    && !"mixed rain and snow".equals(weatherString) && !"mixed rain and sleet".equals(weatherString))) {
                // Takes "freezing rain" and every remaining phrase containing "rain" except the
                // two mixed rain phrases, which are left for the sleet group; "heavy rain", for
                // instance, gets weather_yuxuetianqi.
                weatherDrawable = isDaytime ? ResourceUtil.getDrawable(R.drawable.weather_yuxuetianqi) : ResourceUtil.getDrawable(R.drawable.weather_yuxuetianqi);
            }

            //热带风暴
            else if ("tropical storm".equals(weatherString)) {
                weatherDrawable = isDaytime ? ResourceUtil.getDrawable(R.drawable.weather_redaifengbao) : ResourceUtil.getDrawable(R.drawable.weather_redaifengbao);
            }

            //隔雨雷阵雨
            else if ("isolated thunderstorms".equals(weatherString)
                    || "isolated thunderstorms".equals(weatherString)
                    || "scattered thunderstorms".equals(weatherString)
                    || "isolated thunderstorms".equals(weatherString)
                    || "thundershowers".equals(weatherString)
                    || "isolated thundershowers".equals(weatherString)
                    || "severe thunderstorms".equals(weatherString)
                    || "thunderstorms".equals(weatherString)) {
                // All thunderstorm and thundershower phrases share weather_qiangleizhenyu.
                weatherDrawable = isDaytime ? ResourceUtil.getDrawable(R.drawable.weather_qiangleizhenyu) : ResourceUtil.getDrawable(R.drawable.weather_qiangleizhenyu);
            }

            //扬沙
            else if ("dust".equals(weatherString)
                    || "foggy".equals(weatherString)
                    || "haze".equals(weatherString)
                    || "smoky".equals(weatherString)) {
                // Dust, fog, haze and smoke share weather_baowu.
                weatherDrawable = isDaytime ? ResourceUtil.getDrawable(R.drawable.weather_baowu) : ResourceUtil.getDrawable(R.drawable.weather_baowu);
            }

            //阵雪
            else if ("snow flurries".equals(weatherString)
                    || "light snow showers".equals(weatherString)
                    || "scattered snow showers".equals(weatherString)
                    || "snow showers".equals(weatherString)) {
                // Flurries and snow showers get weather_snow; plain "snow" and "blowing snow" go
                // to the next branch, and "heavy snow" to the one after it.
                weatherDrawable = isDaytime ? ResourceUtil.getDrawable(R.drawable.weather_snow) : ResourceUtil.getDrawable(R.drawable.weather_snow);
            }

            //中雪
            else if ("blowing snow".equals(weatherString)
                    || "snow".equals(weatherString)) {
                weatherDrawable = isDaytime ? ResourceUtil.getDrawable(R.drawable.weather_daxue) : ResourceUtil.getDrawable(R.drawable.weather_daxue);
            }

            //大雪
            else if ("heavy snow".equals(weatherString)) {
                weatherDrawable = isDaytime ? ResourceUtil.getDrawable(R.drawable.weather_zhenxue) : ResourceUtil.getDrawable(R.drawable.weather_zhenxue);
            }

            //雨夹雪
            else if ("mixed rain and snow".equals(weatherString)
                    || "mixed rain and sleet".equals(weatherString)
                    || "mixed snow and sleet".equals(weatherString)
                    || "freezing drizzle".equals(weatherString)
                    || "sleet".equals(weatherString)) {
                // The two mixed rain phrases excluded from the rain substring test end up here,
                // together with "mixed snow and sleet" and "sleet".
                weatherDrawable = isDaytime ? ResourceUtil.getDrawable(R.drawable.weather_zhongxue) : ResourceUtil.getDrawable(R.drawable.weather_zhongxue);
            }

            //晴（夜间显示月亮）
            else if ("clear (night)".equals(weatherString)
                    || "sunny".equals(weatherString)
                    || "mostly clear".equals(weatherString)
                    || "hot".equals(weatherString)
                    || "hot".equals(weatherString)
                    || "mostly sunny".equals(weatherString)
                    || weatherString.contains("clear")) {
                // The only branch where isDaytime changes the icon: weather_duoyun by day and
                // weather_moon by night. Any phrase containing "clear" also lands here, and "clear
                // (night)" with isDaytime true still gets weather_duoyun, because the flag decides
                // and not the phrase.
                weatherDrawable = isDaytime ? ResourceUtil.getDrawable(R.drawable.weather_duoyun) : ResourceUtil.getDrawable(R.drawable.weather_moon);
            }

            //龙卷风
            else if ("tornado".equals(weatherString)
                    || "hurricane".equals(weatherString)) {
                // Tornado and hurricane share weather_jufeng.
                weatherDrawable = isDaytime ? ResourceUtil.getDrawable(R.drawable.weather_jufeng) : ResourceUtil.getDrawable(R.drawable.weather_jufeng);
            }

            //冷
            else if ("cold".equals(weatherString)) {
                weatherDrawable = isDaytime ? ResourceUtil.getDrawable(R.drawable.weather_leng) : ResourceUtil.getDrawable(R.drawable.weather_leng);
            }

            //大风
            else if ("blustery".equals(weatherString)) {
                weatherDrawable = isDaytime ? ResourceUtil.getDrawable(R.drawable.weather_dafeng) : ResourceUtil.getDrawable(R.drawable.weather_dafeng);
            }

            //有风
            else if ("windy".equals(weatherString) || "breezy".equals(weatherString)) {
                // "windy" and "breezy" get weather_youfeng, separate from the weather_dafeng used
                // for "blustery" above.
                weatherDrawable = isDaytime ? ResourceUtil.getDrawable(R.drawable.weather_youfeng) : ResourceUtil.getDrawable(R.drawable.weather_youfeng);
            }
        }
        // Null when the condition was empty or matched no branch; callers must check before using
        // it.
        return weatherDrawable;
    }
}
