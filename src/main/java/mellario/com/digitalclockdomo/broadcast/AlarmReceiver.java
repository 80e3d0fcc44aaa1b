/*
 * Handles an alarm broadcast by working out which alarm fired and handing it to AlarmService. The
 * alarm comes from the intent extra; without one, it is looked up in the database by the numeric
 * id carried in the intent action. If it is the timer's own alarm and the timer has run out, it is
 * swapped for a timer-finished item that uses the saved timer tone. Ordinary alarms are then
 * switched off if they don't repeat, and repeating ones are scheduled again through AlarmUtil.
 */
package mellario.com.digitalclockdomo.broadcast;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.activity.MainActivity;
import mellario.com.digitalclockdomo.bean.AlarmItem;
import mellario.com.digitalclockdomo.service.AlarmService;
import mellario.com.digitalclockdomo.utils.AlarmUtil;
import mellario.com.digitalclockdomo.utils.ResourceUtil;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;

import org.litepal.crud.DataSupport;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * The log tag is taken from the AlarmManager class name, not from this receiver.
     */
    private static final String TAG = AlarmManager.class.getName();
    /**
     * Kept as a field, so if parsing the action fails it keeps its earlier value, which is 0 on a
     * fresh instance.
     */
    private int alarmId;

    @Override
    public void onReceive(Context context, Intent intent) {

        long currentTime = System.currentTimeMillis();
        // The timer's start time in milliseconds and its length in seconds, as saved in
        // preferences.
        long timerTime = SharePreferenceUtil.getLong(Constants.ALARM_CURRENT_TIME);
        int time = SharePreferenceUtil.getInt(Constants.TIMER_SECOND_RING_TIME);

        AlarmItem alarmItem = null;

        if (intent != null) {

            // The extra takes precedence, and the database lookup runs only when it is missing.
            alarmItem =  intent.getParcelableExtra(Constants.ALARM_ITEM);
            if (alarmItem == null) {
                try {
                    // The action string is read as the alarm id in decimal: for example, "12"
                    // selects the row whose alarmId is 12.
                    alarmId = Integer.parseInt(intent.getAction());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "onReceive: " + alarmId);
                // Only the first matching row is used; if no row matches, alarmItem stays null and
                // nothing rings.
                List<AlarmItem> list = DataSupport.where("alarmId = ?", "" + alarmId).find(AlarmItem.class);
                if (list != null) {
                    if (list.size() > 0) {
                        alarmItem = list.get(0);
                    }
                }

            }
        }

        // The timer's own alarm (id Integer.MAX_VALUE, not a snooze) rings as the timer once its
        // time has passed; the system may deliver it some seconds late.
        boolean isTimerRing = alarmItem != null && alarmItem.getId() == Integer.MAX_VALUE
                && !alarmItem.isNoticeLater() && (currentTime - timerTime) / 1000 >= time;
        // Example: a timer saved at 1000000 ms with a length of 60 s. A broadcast at 1060400 ms
        // gives 60400 / 1000 = 60, so it rings as the timer; at 1059900 ms the result is 59, and
        // the stored item is handled as an ordinary alarm.
        if (isTimerRing) {
            Log.d(TAG, "currentTime: " + currentTime + "uuu" + timerTime + "kkk" + time + "mmm" + (currentTime / 1000 - timerTime / 1000));
            alarmItem = new AlarmItem();
            alarmItem.setAlarmId(Integer.MAX_VALUE);
            alarmItem.setTag(ResourceUtil.getString(R.string.digital_clock_timer_finish));
            alarmItem.setRingTonePath(SharePreferenceUtil.getString(Constants.TIMER_TONE_PATH));
            // Records in preferences that the current ring comes from the timer.
            SharePreferenceUtil.putBoolean("is_timer", true);
        }

        if (alarmItem != null) {
            SharePreferenceUtil.putBoolean("auto_start", true);
            Intent wallPpaerIntent = new Intent(context, AlarmService.class);
            wallPpaerIntent.putExtra(Constants.ALARM_ITEM, alarmItem);
            // From API 26 the service has to be started as a foreground service, and it must then
            // call startForeground promptly.
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(wallPpaerIntent);
            } else {
                context.startService(wallPpaerIntent);
            }
            
            // 解除闹钟开关
            if (!isTimerRing) {
                // The timer item is skipped here because it is built in memory and has no stored
                // row or repeat days.
                closeOnceAlarm(alarmItem);
                // 重复的闹钟设置下一次
                if (!TextUtils.isEmpty(alarmItem.getRepeatDay())) {
                    // Each delivery covers a single ring, so a repeating alarm gets its next
                    // occurrence scheduled now.
                    AlarmUtil.setAlarm(context, alarmItem);
                }
            }
        }
    }

    /**
     * A null item is replaced by a blank one, so the update still runs. A non-repeating alarm has
     * isAlarmOn reset to its default, and every row whose alarmId equals this item's id is then
     * updated from it.
     */
    private void closeOnceAlarm(AlarmItem alarmItem) {
        if (null == alarmItem) {
            alarmItem = new AlarmItem();
        }

        if (TextUtils.isEmpty(alarmItem.getRepeatDay())) {
            alarmItem.setToDefault("isAlarmOn");
        }
        alarmItem.updateAll("alarmId = ?", "" + alarmItem.getId());
    }

    private void sendNotification(Context context, AlarmItem item) {
        String title = ResourceUtil.getString(R.string.app_name);
        String based = "";
        if (!TextUtils.isEmpty(item.getTag())) {
            based = item.getTag();
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // The notification id is always 0, so each new notification replaces the previous one.
        notificationManager.notify(0, createNotification(context, title, based, item));
    }

    private Notification createNotification(Context context, String title, String content, AlarmItem item) {

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(Constants.ALARM_ITEM, item);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT gives one shared PendingIntent, whose extras are
        // replaced by the latest item.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // On API 26 and later the notification only shows if a channel with this id exists.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "ClassNotification")
                .setSmallIcon(R.mipmap.ic_icon)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_icon))
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        return notificationBuilder.build();
    }
}
