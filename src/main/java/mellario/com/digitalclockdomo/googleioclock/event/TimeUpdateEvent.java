package mellario.com.digitalclockdomo.googleioclock.event;

import java.util.Calendar;
import java.util.Locale;

import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.utils.ResourceUtil;

/**
 * One tick of the clock: the time of this device, split into the digits the LED faces show.
 * setTimeOffset gives a new event for another zone, so the posted event stays the device's time
 * for every other subscriber.
 */
public class TimeUpdateEvent extends EmptyEvent {

    private final Calendar calendar = Calendar.getInstance();

    private TimeUpdateEvent(long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
    }

    public static TimeUpdateEvent getCurrentTimeUpdateEvent() {
        return new TimeUpdateEvent(System.currentTimeMillis());
    }

    /**
     * @param hours the offset from this device's zone, in hours (may be fractional or negative)
     */
    public TimeUpdateEvent setTimeOffset(double hours) {
        return new TimeUpdateEvent(calendar.getTimeInMillis() + Math.round(hours * 3600 * 1000));
    }

    public int getHourTenDigits() {
        return calendar.get(Calendar.HOUR_OF_DAY) / 10;
    }

    public int getHourSingleDigits() {
        return calendar.get(Calendar.HOUR_OF_DAY) % 10;
    }

    public int getMinTenDigits() {
        return calendar.get(Calendar.MINUTE) / 10;
    }

    public int getMinSingleDigits() {
        return calendar.get(Calendar.MINUTE) % 10;
    }

    public int getSecTenDigits() {
        return calendar.get(Calendar.SECOND) / 10;
    }

    public int getSecSingleDigits() {
        return calendar.get(Calendar.SECOND) % 10;
    }

    /**
     * "HH:mm" in 24-hour form.
     */
    public String getHourAndMinute() {
        return String.format(Locale.getDefault(), "%02d:%02d",
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /**
     * The AM or PM string of the app's resources.
     */
    public String getCurrentTimeUnit() {
        return ResourceUtil.getString(calendar.get(Calendar.AM_PM) == Calendar.AM ? R.string.time_am : R.string.time_pm);
    }
}
