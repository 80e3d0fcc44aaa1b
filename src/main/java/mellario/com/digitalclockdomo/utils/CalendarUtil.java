/*
 * Builds display strings for the current local date, 24-hour time and weekday, reading a new
 * default-zone Calendar on each call. The int overloads first shift that calendar by
 * hourTimeOffset hours, so date and weekday roll over correctly when the offset crosses midnight.
 * Weekday names come from string resources through ResourceUtil, so they follow the app's locale.
 */
package mellario.com.digitalclockdomo.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.Calendar;

import mellario.com.digitalclockdomo.R;

public class CalendarUtil {

    private static final String TAG = CalendarUtil.class.getName();

    public static Calendar getCurrentCalendar() {
        // Uses the device's default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar;
    }

    public static String getCurrentDate() {
        Calendar calendar = getCurrentCalendar();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, hence the +1. Neither month nor day is zero-padded, so
        // month index 2 and day 5 print as 3-5.
        return year + "-" + (month + 1) + "-" + day;
    }

    public static String getCurrentTime() {
        Calendar calendar = getCurrentCalendar();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        // Pads each part to two digits for HH:mm output. Example: hour 7 and minute 5 give
        // "07:05", hour 13 and minute 4 give "13:04".
        if (hour < 10 && min < 10) {
            return "0" + hour + ":0" + min;
        } else if (hour < 10) {
            return "0" + hour + ":" + min;
        } else if (min < 10) {
            return hour + ":0" + min;
        } else {
            return hour + ":" + min;
        }
    }

    /**
     * Returns the localized weekday name. DAY_OF_WEEK always lies from Calendar.SUNDAY (1) to
     * Calendar.SATURDAY (7), so one case always matches and the empty default is replaced.
     */
    @SuppressLint("SwitchIntDef")
    public static String getWeekString() {
        String week = "";
        Calendar calendar = getCurrentCalendar();
        Log.d(TAG, "getWeek: " + calendar.get(Calendar.DAY_OF_WEEK));
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                week = ResourceUtil.getString(R.string.Mon);
                break;
            case Calendar.TUESDAY:
                week = ResourceUtil.getString(R.string.Tue);
                break;
            case Calendar.WEDNESDAY:
                week = ResourceUtil.getString(R.string.Wed);
                break;
            case Calendar.THURSDAY:
                week = ResourceUtil.getString(R.string.Thu);
                break;
            case Calendar.FRIDAY:
                week = ResourceUtil.getString(R.string.Fri);
                break;
            case Calendar.SATURDAY:
                week = ResourceUtil.getString(R.string.Sat);
                break;
            case Calendar.SUNDAY:
                week = ResourceUtil.getString(R.string.Sun);
                break;
        }
        return week;
    }

    public static String getCurrentDate(int hourTimeOffset) {
        Calendar calendar = getCurrentCalendar();
        // Adding to HOUR_OF_DAY carries into day, month and year. Example: at 22:00 an offset of 3
        // yields the next day's date. Negative offsets move backward.
        calendar.add(Calendar.HOUR_OF_DAY, hourTimeOffset);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return year + "-" + (month + 1) + "-" + day;
    }

    public static String getWeekString(int hourTimeOffset) {
        String week = "";
        Calendar calendar = getCurrentCalendar();
        // Applies the same shift as getCurrentDate(int), so the weekday agrees with the shifted
        // date for the same offset.
        calendar.add(Calendar.HOUR_OF_DAY, hourTimeOffset);
        Log.d(TAG, "getWeek: " + calendar.get(Calendar.DAY_OF_WEEK));
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                week = ResourceUtil.getString(R.string.Mon);
                break;
            case Calendar.TUESDAY:
                week = ResourceUtil.getString(R.string.Tue);
                break;
            case Calendar.WEDNESDAY:
                week = ResourceUtil.getString(R.string.Wed);
                break;
            case Calendar.THURSDAY:
                week = ResourceUtil.getString(R.string.Thu);
                break;
            case Calendar.FRIDAY:
                week = ResourceUtil.getString(R.string.Fri);
                break;
            case Calendar.SATURDAY:
                week = ResourceUtil.getString(R.string.Sat);
                break;
            case Calendar.SUNDAY:
                week = ResourceUtil.getString(R.string.Sun);
                break;
        }
        return week;
    }
}
