package com.mellario.linkworldclock.util;

import com.shuzi.naozhong.R;

import java.text.DecimalFormat;

/**
 * Turns an hour offset from local time (e.g. 5.5, -3.0) into a label or whole hours.
 */
public class TimeStringUtil {

    /**
     * "Same as local time", "5.5 h ahead" or "3 h behind".
     */
    public static String makeTimeOffsetString(double timeOffset) {
        String hours = new DecimalFormat("0.##").format(Math.abs(timeOffset));
        if (timeOffset > 0) {
            return String.format(ResourceUtil.getString(R.string.time_offset_ahead), hours);
        } else if (timeOffset < 0) {
            return String.format(ResourceUtil.getString(R.string.time_offset_behind), hours);
        }
        return ResourceUtil.getString(R.string.time_offset_same);
    }

    /**
     * The offset rounded to whole hours, for Calendar.add(HOUR_OF_DAY, ...).
     */
    public static int makeTimeOffset(double timeOffset) {
        return (int) Math.round(timeOffset);
    }
}
