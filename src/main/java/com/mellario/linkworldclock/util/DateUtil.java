package com.mellario.linkworldclock.util;

import android.text.TextUtils;

import com.mellario.linkworldclock.bean.ClockItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The app's date helper (isSameDay, stringToCalendar...) plus the day-or-night check for a city.
 */
public class DateUtil extends mellario.com.digitalclockdomo.utils.DateUtil {

    /**
     * Day or night here (6:00 to 18:00) and at the destination, whose time is the local time
     * shifted by timeOffset hours and compared with its sunrise and sunset ("7:02 am"), 6:00 and
     * 18:00 when unknown. An empty offset counts as 0. Answers at once, on the caller's thread.
     */
    public static void getDayOrNight(ClockItem item, String timeOffset, OnResult onResult) {
        double offset = TextUtils.isEmpty(timeOffset) ? 0 : Double.parseDouble(timeOffset);
        boolean isCurrentDay = isDay(0, null, null);
        boolean isDesDay = isDay(offset, item == null ? null : item.getSunrise(), item == null ? null : item.getSunset());
        onResult.onResult(isCurrentDay, isDesDay);
    }

    /**
     * For the current location only: both answers are the local one.
     */
    public static void getDayOrNight(OnResult onResult) {
        getDayOrNight(null, "0", onResult);
    }

    private static boolean isDay(double hourOffset, String sunrise, String sunset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, (int) Math.round(hourOffset * 60));
        int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        return minute >= minuteOfDay(sunrise, 6 * 60) && minute < minuteOfDay(sunset, 18 * 60);
    }

    private static int minuteOfDay(String time, int defaultMinute) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("h:m a", Locale.US).parse(time));
            return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        } catch (Exception e) {
            return defaultMinute;
        }
    }

    public interface OnResult {
        void onResult(boolean isCurrentDay, boolean isDesDay);
    }
}
