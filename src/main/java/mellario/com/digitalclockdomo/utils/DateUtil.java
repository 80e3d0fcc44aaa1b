/*
 * Helper methods over Calendar and time strings: formatting a Calendar, comparing calendar days,
 * parsing yyyy-MM-dd text, and deciding whether now lies between a sunrise and a sunset given as
 * h:mm am/pm strings. The day/night check runs in order: twelveTo24Unit turns 12-hour text into
 * 24-hour h:mm, timeToSecond turns that into seconds since midnight, and the current time is
 * compared against both. Date parsing uses the default locale and time zone, and its failures are
 * caught, so callers get null or false.
 */
package mellario.com.digitalclockdomo.utils;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    private static final  String TAG ="DateUtil";

    public static String calendarToString(Calendar calendar) {
        // A null calendar gives an empty string. Fields are not zero-padded and Calendar.MONTH is
        // zero-based, so 9:05 on the third day of the first month ends in -0-3 9:5.
        String str = "";
        if (null == calendar) return str;
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        Log.d(TAG, "calendarToString: "+year+"-"+month+"-"+date+" "+hour+":"+minute);
        return year+"-"+month+"-"+date+" "+hour+":"+minute;
    }

    public static boolean isSameDay(Calendar oldTime, Calendar newTime) {
        // Either calendar null counts as not the same day; each calendar's fields are read in its
        // own time zone.
        if (null == oldTime || null == newTime)return false;

        int oldDay = oldTime.get(Calendar.DAY_OF_MONTH);
        int oldMonth = oldTime.get(Calendar.MONTH);
        int oldYear = oldTime.get(Calendar.YEAR);

        int newDay = newTime.get(Calendar.DAY_OF_MONTH);
        int newMonth = newTime.get(Calendar.MONTH);
        int newYear = newTime.get(Calendar.YEAR);

        if (oldYear == newYear&&oldMonth == newMonth&&oldDay == newDay)return true;

        return false;
    }

    public static Calendar stringToCalendar(String reminder) {
        // Null or empty text, and text stringToDate cannot parse, give null; otherwise the
        // calendar holds local midnight of that date.
        if (TextUtils.isEmpty(reminder)){
            return  null;
        }
        Date date = stringToDate(reminder);
        Calendar calendar = Calendar.getInstance();
        if (null != date){
            calendar.setTime(date);
        }else{
            return null;
        }
        return calendar;
    }

    private static  Calendar getCalendar(){
        Calendar calendar=Calendar.getInstance();
        long time = System.currentTimeMillis();
        calendar.setTimeInMillis(time);
        int currentMonth = calendar.get(Calendar.MONTH);
        calendar.set(Calendar.MONTH, currentMonth - 1);
        return calendar;
    }

    private static Date stringToDate(String strTime)
    {
        SimpleDateFormat formatter;
        Date date = null;
        if(!TextUtils.isEmpty(strTime)) {
            try {
                // Everything from the first T on is dropped, so a date-time string with a T
                // separator is reduced to its date part before parsing.
                if (strTime.contains("T")) {
                    String[] split = strTime.split("T");
                    strTime = split[0];
                }
                formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                date = formatter.parse(strTime);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * Today at 06:00:00 in the default time zone; milliseconds keep their current value.
     */
    public static  Calendar getSunriseCalendar(){
        Calendar calendar=Calendar.getInstance();
        long time = System.currentTimeMillis();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 6);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar;
    }

    private static  Calendar getSunsetCalendar(){
        Calendar calendar=Calendar.getInstance();
        long time = System.currentTimeMillis();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar;
    }

    public static  Calendar getCalendar(int mYear,int mMonth,int mDay){
        Calendar calendar=Calendar.getInstance();

        // Only year, month and day are set; month is zero-based, and hour, minute, second and
        // millisecond keep the current time's values.
        calendar.set(mYear,mMonth,mDay);
        return calendar;
    }

    /** "h:mm" 转换为当天的秒数 */
    private static long timeToSecond(String time){
        // Missing text, or text without a colon, counts as 0 seconds. For 18:30 the result is
        // 18*3600 + 30*60 = 66600.
        if (TextUtils.isEmpty(time) || !time.contains(":")){
            return  0L;
        }

        String[] split = time.split(":");
        String hour = split[0];
        String minute = split[1];
        int h = 0;
        int sum = 0;
        if (!TextUtils.isEmpty(hour)){
           h = Integer.parseInt(hour);
        }
        if (!TextUtils.isEmpty(minute)){
           sum = Integer.parseInt(minute);
        }
        long allSecond = h*3600+sum*60;
        return  allSecond;
    }

    private static String twelveTo24Unit(String time){
        String finalStr = "";
        // Expects time and unit separated by a space; fewer than two parts, or a unit other than
        // lowercase am or pm, yields an empty string, which timeToSecond treats as 0.
        String[] split = time.split(" ");
        if (split.length >= 2){
            String time1 = split[0];
            String unit = split[1];
            if (unit.equals("am")){
                finalStr  = time1;
            }else if(unit.equals("pm")){
                if (!TextUtils.isEmpty(time1)){
                    String[] split1 = time1.split(":");

                    String hour = split1[0];
                    String minute = split1[1];
                    if (!TextUtils.isEmpty(hour)){
                        int h = Integer.parseInt(hour);
                       // pm adds 12 hours and wraps at 24, so 6:00 pm becomes 18:00; am text
                       // passes through unchanged.
                       h += 12;
                       if (h >= 24){
                           h-=24;
                       }
                       finalStr  = h+":"+minute;
                    }else{
                        finalStr  = time1;
                    }

                }else{
                    finalStr  = time1;
                }
            }
        }
        return finalStr;
    }

    public static boolean isReachDate(String endDate){
        boolean flag = false;
        if (!TextUtils.isEmpty(endDate)){
            try {
                Calendar calendar=Calendar.getInstance();
                long time = System.currentTimeMillis();
                calendar.setTimeInMillis(time);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                // 取得要比较的日期
                Date date = formatter.parse(endDate);
                // c holds local midnight of endDate, so the after check is true for any moment
                // past that midnight, including the rest of that same day.
                Calendar c=Calendar.getInstance();
                c.setTime(date);

                // 进行比较
                flag = calendar.after(c);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return flag;
    }

    public static boolean isCurrentTimeDayOrNight(String sunrise, String sunset){
        // Empty inputs default to 6:00 am and 6:00 pm, which become 21600 and 64800 seconds.
        if (TextUtils.isEmpty(sunrise)) sunrise = "6:00 am";
        if (TextUtils.isEmpty(sunset)) sunset ="6:00 pm";

        sunrise = twelveTo24Unit(sunrise);
        sunset = twelveTo24Unit(sunset);

        long sunriseSecond = timeToSecond(sunrise);
        long sunsetSecond = timeToSecond(sunset);

        Calendar calendar=Calendar.getInstance();
        long time = System.currentTimeMillis();
        calendar.setTimeInMillis(time);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        long current = hour*3600 + minute*60 +second;
        // Day runs from sunrise inclusive to sunset exclusive, so with the defaults 18:00:00 is
        // night. When sunset's seconds are not above sunrise's, the range is empty and the result
        // is false at any time.
        if (current >= sunriseSecond && current < sunsetSecond){
            return true;
        }else{
            return false;
        }
    }

    public interface OnResult{
        void onResult(boolean isVip);
    }

}
