/*
 * Formatting helpers. One turns selected weekday indexes into a short label for a repeat setting.
 * The other two render a millisecond time or a Calendar as a "yyyy-MM-dd HH-mm-ss" string in the
 * default locale.
 */
package mellario.com.digitalclockdomo.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import mellario.com.digitalclockdomo.R;

public class StringUtil {

    /**
     * Any seven-element array yields the every_day string, whatever its values. Otherwise each
     * index picks a name from week_string_array_short and the names are joined with single spaces
     * in array order; {0, 2} gives the first and third short names. An empty array returns an
     * empty string, and an index outside the string array throws ArrayIndexOutOfBoundsException.
     */
    public static String makeRepeatTimeString(Integer[] which) {

        String subTitle = "";
        if (which.length == 7) {
            subTitle = ResourceUtil.getString(R.string.every_day);
        } else {
            String[] strings = ResourceUtil.getStringArray(R.array.week_string_array_short);
            StringBuilder subTitleBuilder = new StringBuilder();

            for (int i = 0; i < which.length; i++) {
                int index = which[i];
                if (i == 0) {
                    subTitleBuilder.append(strings[index]);
                } else {
                    subTitleBuilder.append(" ").append(strings[index]);
                }

            }
            subTitle = subTitleBuilder.toString();
        }
        return subTitle;
    }


    /**
     * Calendar.getInstance uses the default time zone, so the same millis can render differently
     * on devices in different zones.
     */
    public static String dateString(long timeAtMillis) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(timeAtMillis);
        return calendar(mCalendar);
    }


    /**
     * Hours are on a 24-hour clock and time parts are separated by hyphens, so 14:05:09 is written
     * as 14-05-09.
     */
    public static String calendar(Calendar mCalendar) {
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mCalendar.get(Calendar.MINUTE);
        int second = mCalendar.get(Calendar.SECOND);
        /* SimpleDateFormat格式化类 */
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());
        String time = simpleDate.format(mCalendar.getTime());
        return time;
    }
}
