/*
 * Runs when an alarm or countdown timer is due. It only acts when the "auto_start" preference is
 * set, and it clears that preference at once. It picks the item to ring in this order: the timer
 * flag first, then the intent extra, then the next alarm from AlarmUtil. Items with ids in a
 * reserved range play a repeat ring from the assets. Every other item gets a notification and an
 * alarm screen or dialog, its ringtone and possibly vibration. The UI shown depends on whether an
 * activity is in front and on the Android version.
 */
package mellario.com.digitalclockdomo.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Calendar;

import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.MyApplication;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.activity.AlarmMenuActivity;
import mellario.com.digitalclockdomo.activity.MainActivity;
import mellario.com.digitalclockdomo.bean.AlarmItem;
import mellario.com.digitalclockdomo.timer.TimerActivity;
import mellario.com.digitalclockdomo.utils.ActivityManager;
import mellario.com.digitalclockdomo.utils.AlarmUtil;
import mellario.com.digitalclockdomo.utils.MusicPlayUtil;
import mellario.com.digitalclockdomo.utils.ResourceUtil;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;
import mellario.com.digitalclockdomo.utils.VibratorUtil;

public class AlarmService extends Service {
    private static final String TAG = AlarmService.class.getName();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only driven through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Goes foreground at once only when an alarm is pending. Otherwise a later start command
        // calls startForeground if needed.
        if (SharePreferenceUtil.getBoolean("auto_start")) {
            startForeground(1, MyApplication.getServiceNotification(this));

        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {

        if (SharePreferenceUtil.getBoolean("auto_start")) {
            // The flag is consumed here, so another start command that arrives without it being
            // set again skips all of this and just returns.
            SharePreferenceUtil.putBoolean("auto_start", false);

            AlarmItem alarmItem = null;
            // The intent can be null when the system restarts the service.
            if (intent != null) {
                alarmItem = intent.getParcelableExtra(Constants.ALARM_ITEM);
            }

            // A null top activity is treated as no app screen being visible. That chooses between
            // launching a full screen and showing a dialog in the current activity.
            final Activity context = ActivityManager.getInstance().getTopActivity();


            /****
             * 确定响铃的闹钟
             */
            if (SharePreferenceUtil.getBoolean("is_timer")) {

                Log.d(TAG, "currentTimeonStartCommand1: ");
                // The timer item replaces any alarm from the intent. Its id of Integer.MAX_VALUE
                // keeps it out of the 200001 to 200024 repeat-ring range below.
                alarmItem = new AlarmItem(Integer.MAX_VALUE);
                alarmItem.setAlarmId(Integer.MAX_VALUE);
                alarmItem.setTag(ResourceUtil.getString(R.string.digital_clock_timer_finish));
                alarmItem.setRingTonePath(SharePreferenceUtil.getString(Constants.TIMER_TONE_PATH));

            }

            if (alarmItem == null) {
                alarmItem = AlarmUtil.getLatestAlarmItem();
            }

            // Nothing to ring, but the service still goes foreground with the plain notification
            // before returning.
            if (alarmItem == null) {
                startForeground(1, MyApplication.getServiceNotification(this));

                return super.onStartCommand(intent, flags, startId);
            }

            //二次响铃的闹钟，直接播放资源中的铃声
            if (alarmItem.getId() > 200000 && alarmItem.getId() < 200025) {
                // Ids 200001 to 200024 take this path. The last two characters of the tag name the
                // asset file: a tag ending "07" plays the prefix plus "07.m4a". A tag shorter than
                // two characters throws here.
                String ttr = alarmItem.getTag().substring(alarmItem.getTag().length() - 2);
                String p;
                if (TextUtils.isEmpty(SharePreferenceUtil.getString("RING_PATH")))
                    p = GlobalConfigure.getInstance().hasLocaleRing() + ttr + ".m4a";
                else
                    p = SharePreferenceUtil.getString("RING_PATH") + ttr + ".m4a";
                AssetFileDescriptor fileDescriptor = null;
                try {
                    // If opening or playing the asset fails, the error is only logged and the next
                    // alarm is still looked up.
                    fileDescriptor = getAssets().openFd(p);
                    MusicPlayUtil.getInstance().startRes(fileDescriptor);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // Saves the id of the next alarm under ALARM_ITEM_ID. A null result leaves the
                    // stored id as it was. This path shows no notification and does not vibrate.
                    AlarmUtil.getLatestAlarm(new AlarmUtil.OnResultListener() {

                        @Override
                        public void onResult(Calendar calendar, AlarmItem item) {
                            if (item != null) {
                                int tempDueId = item.getId();

                                SharePreferenceUtil.putInt(Constants.ALARM_ITEM_ID, tempDueId);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // From O onwards the service goes foreground with the alarm notification. When an
                // activity is visible it uses the plain service one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Notification notification = MyApplication.getServiceNotification(this);
                    if (context == null) {
                        String title = ResourceUtil.getString(R.string.app_name);
                        String content = "";
                        if (!TextUtils.isEmpty(alarmItem.getTag())) {
                            content = alarmItem.getTag();
                        }
                        // With no visible activity, the foreground notification describes the
                        // alarm, using its tag as the text when one is set.
                        notification = createNotification(getApplicationContext(), title, content, alarmItem);
                        if (SharePreferenceUtil.getBoolean("is_timer")) {
                            Log.d(TAG, "currentTimeonStartCommand5: ");
                            Intent intenta = new Intent(getBaseContext(), TimerActivity.class);
                            // The timer flag is cleared only after TimerActivity is launched, so
                            // the next start is not mistaken for a timer.
                            SharePreferenceUtil.putInt("from_timer", 1);
                            intenta.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplication().startActivity(intenta);

                            SharePreferenceUtil.putBoolean("is_timer", false);
                        } else {
                            Log.d(TAG, "currentTimeonStartCommand6: ");
                            Intent intenta = new Intent(getBaseContext(), AlarmMenuActivity.class);
                            intenta.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intenta.putExtra(Constants.ALARM_ITEM, alarmItem);
                            SharePreferenceUtil.putInt("IS_FROM_BACKGROUND", 1);
                            getApplication().startActivity(intenta);
                        }

                    } else {
                        if (SharePreferenceUtil.getBoolean("is_timer")) {
                            // With an activity visible, the alarm is shown as a dialog in it; the
                            // third argument marks a timer.
                            AlarmUtil.showAlarmDialog(context, alarmItem, true);
                            SharePreferenceUtil.putBoolean("is_timer", false);
                        } else {
                            AlarmUtil.showAlarmDialog(context, alarmItem, false);
                        }
                    }
                    // Uses id 1, the same as in onCreate, so this notification replaces the plain
                    // one.
                    startForeground(1, notification);
                } else {

                    if (context == null) {
                        // Below O the service does not go foreground here; the alarm notification
                        // is posted separately with id 0.
                        sendNotification(getApplicationContext(), alarmItem);
                        if (SharePreferenceUtil.getBoolean("is_timer")) {
                            Log.d(TAG, "currentTimeonStartCommand5: ");
                            Intent intenta = new Intent(getBaseContext(), TimerActivity.class);
                            SharePreferenceUtil.putInt("from_timer", 1);
                            intenta.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplication().startActivity(intenta);

                            SharePreferenceUtil.putBoolean("is_timer", false);
                        } else {
                            Intent intenta = new Intent(getBaseContext(), AlarmMenuActivity.class);
                            intenta.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intenta.putExtra(Constants.ALARM_ITEM, alarmItem);
                            SharePreferenceUtil.putInt("IS_FROM_BACKGROUND", 1);
                            getApplication().startActivity(intenta);
                        }

                    } else {
                        if (SharePreferenceUtil.getBoolean("is_timer")) {
                            AlarmUtil.showAlarmDialog(context, alarmItem, true);
                            SharePreferenceUtil.putBoolean("is_timer", false);
                        } else {
                            AlarmUtil.showAlarmDialog(context, alarmItem, false);
                        }
                    }
                }

                // An empty ringtone path falls back to the default music; otherwise the stored
                // string is parsed as a URI.
                if (TextUtils.isEmpty(alarmItem.getRingTonePath())) {
                    MusicPlayUtil.getInstance().playMusic(this);
                } else {

                    MusicPlayUtil.getInstance().startRing(Uri.parse(alarmItem.getRingTonePath()), this);
                }
                // Vibration runs only when isVibrator() returns false, with the pattern of 1000
                // and 3000 milliseconds and true passed to the helper.
                if (!alarmItem.isVibrator()) {
                    Log.d(TAG, "onStartCommand: 震动开始");
                    VibratorUtil.getInstance().vibrate(getApplicationContext(), new long[]{1000, 3000}, true);
                }
            }

        }
        // The default return value lets the system restart the service with a null intent, which
        // the null check above handles.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Posts the alarm notification under id 0. It does nothing if the notification manager or the
     * built notification is null.
     */
    private void sendNotification(Context context, AlarmItem now) {
        String title = ResourceUtil.getString(R.string.app_name);
        String content = "";
        if (!TextUtils.isEmpty(now.getTag())) {
            content = now.getTag();
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            Notification notification = createNotification(context, title, content, now);
            if (notification != null)
                notificationManager.notify(0, notification);
        }
    }

    /**
     * 新建消息通知
     */
    private Notification createNotification(Context context, String title, String content, AlarmItem now) {
        // Tapping the notification opens MainActivity with the alarm as an extra. Request code 0
        // with FLAG_UPDATE_CURRENT makes every such notification share one PendingIntent, whose
        // extras the latest alarm replaces. The notification uses channel "ClassNotification" and
        // is null if building it throws.
        Notification n = null;
        try {

            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra(Constants.ALARM_ITEM, now);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "ClassNotification")
                    .setSmallIcon(R.mipmap.ic_icon)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_icon))
                    .setContentTitle(title)
                    .setContentText(content)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setAutoCancel(true)
                    .setContentIntent(pi);

            n = builder.build();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return n;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
