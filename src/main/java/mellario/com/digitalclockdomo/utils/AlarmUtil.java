/*
 * Schedules and cancels clock alarms on the Android AlarmManager, works out when they next fire,
 * and drives the ringing dialog. Each alarm item becomes a broadcast PendingIntent to
 * AlarmReceiver keyed by the item's id. Its next trigger time comes from hour, minute and optional
 * repeat weekdays, while snooze and timer alarms use a delay from now. The dialog handlers stop
 * music and vibration, store the snooze-ringing flag in preferences and announce snooze or close
 * by broadcast. getLatestAlarm scans enabled alarms from the database on a pool thread and reports
 * the nearest one within a day, weighing a pending snooze against it.
 */
package mellario.com.digitalclockdomo.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cysano.common.base.BaseActivity;

import java.util.Calendar;
import java.util.List;

import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.bean.AlarmCloseInfo;
import mellario.com.digitalclockdomo.bean.AlarmItem;
import mellario.com.digitalclockdomo.broadcast.AlarmReceiver;
import mellario.com.digitalclockdomo.view.AlarmFragmentDialog;

import org.litepal.crud.DataSupport;

public class AlarmUtil {

    private static final String TAG = AlarmUtil.class.getName();


    /**
     * 开启定时器
     *
     * @param context
     */
    public static void setAlarm(Context context, AlarmItem alarmItem) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = createPendingIntent(context, alarmItem);
        // Going through getTriggerAtMills means an item whose time has already passed today is set
        // for its next matching day instead of firing at once.
        long triggerAtMillis = getTriggerAtMills(alarmItem);
        setAlarmExact(alarmManager, pendingIntent, triggerAtMillis, AlarmManager.RTC_WAKEUP);
    }

    /**
     * 相对时间的闹钟，稍后响铃
     *
     * @param context
     * @param millions 毫秒数
     */
    public static void setRelativeAlarm(Context context, long millions) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Snooze alarm: the item is built from Integer.MAX_VALUE and flagged as notice-later, and
        // it fires millions milliseconds after now regardless of any hour or minute.
        AlarmItem alarmItem = new AlarmItem(Integer.MAX_VALUE);
        alarmItem.setNoticeLater(true);
        PendingIntent pendingIntent = createPendingIntent(context, alarmItem);
        long triggerAtMillis = System.currentTimeMillis() + millions;
        setAlarmExact(alarmManager, pendingIntent, triggerAtMillis, AlarmManager.RTC_WAKEUP);
    }

    /**
     * 相对时间的定时闹钟
     *
     * @param context
     * @param millions
     */
    public static void setTimerAlarm(Context context, long millions, String ring) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        AlarmItem alarmItem = new AlarmItem(Integer.MAX_VALUE);//timer
        alarmItem.setRingTonePath(ring);
        // The length is stored in whole seconds, truncated (90500 ms is saved as 90), together
        // with the moment the timer was set.
        SharePreferenceUtil.putInt(Constants.TIMER_SECOND_RING_TIME, (int) (millions / 1000L));
        SharePreferenceUtil.putLongValue(Constants.ALARM_CURRENT_TIME, System.currentTimeMillis());
        Log.d(TAG, "onReceive:timesave " + (int) (millions / 1000L));
        Log.d(TAG, "onReceive:set_time " + System.currentTimeMillis());

        PendingIntent pendingIntent = createPendingIntent(context, alarmItem);
        long triggerAtMillis = System.currentTimeMillis() + millions;
        setAlarmExact(alarmManager, pendingIntent, triggerAtMillis, AlarmManager.RTC_WAKEUP);
    }

    /**
     * 获取要触发的毫秒数
     *
     * @param alarmItem
     * @return
     */
    private static long getTriggerAtMills(AlarmItem alarmItem) {
        // A null item yields 0.
        long triggerAtMillis = 0;
        if (alarmItem != null) {
            Calendar calendar = getAlarmCalendar(alarmItem);
            //获取当前时间是星期几
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(System.currentTimeMillis());
            int weekIndex = calendar1.get(Calendar.DAY_OF_WEEK);
            Log.d(TAG, "getAlarmCalendar: " + StringUtil.dateString(calendar1.getTimeInMillis()));
            int weekflag = getWeekFlag(weekIndex);

            String repeatDay = alarmItem.getRepeatDay();
            // Without repeat days the alarm is today's hour and minute, or the same time a day
            // later when that has passed: at 10:00 an 08:00 alarm gets tomorrow 08:00.
            if (TextUtils.isEmpty(repeatDay)) {
                //没有设置重复
                if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                    triggerAtMillis = calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY;
                    Log.d(TAG, "getTriggerAtMills: 明天" + StringUtil.dateString(triggerAtMillis));
                } else {
                    triggerAtMillis = calendar.getTimeInMillis();
                    Log.d(TAG, "getTriggerAtMills: 今天" + StringUtil.dateString(triggerAtMillis));
                }
            } else {
                // Several days are space-separated numbers compared against the 0-6 flag from
                // getWeekFlag; each gets its next occurrence and the earliest wins. On Wednesday
                // at 10:00 with an 08:00 alarm and days "0 4", day 0 lands five days on (Monday)
                // and day 4 two days on (Friday), so Friday 08:00 is chosen.
                if (repeatDay.contains(" ")) {//重复
                    int[] dayInt = getIntArray(repeatDay);
                    long[] longs = new long[dayInt.length];
                    int i = 0;
                    for (int a : dayInt) {
                        long millions = getTriggerTime(calendar, calendar1, weekflag, a);
                        longs[i++] = millions;
                    }
                    long min = Long.MAX_VALUE;
                    for (long a : longs) {
                        if (a < min) {
                            min = a;
                        }
                    }
                    triggerAtMillis = min;
                    Log.d(TAG, "getTriggerAtMills: 最近的一天" + StringUtil.dateString(triggerAtMillis));
                } else {
                    // A single day is parsed as one number; a non-numeric value throws
                    // NumberFormatException.
                    int repeatInt = Integer.parseInt(repeatDay);
                    long millions = getTriggerTime(calendar, calendar1, weekflag, repeatInt);
                    triggerAtMillis = millions;
                }

            }
        }
        return triggerAtMillis;
    }

    /**
     * 获取重复闹钟时间
     * 同样的日子(星期)
     * 在当前之后 +0
     * 在当前之前 +7
     * <p>
     * 在当前之后
     * 就是距离当前的time
     * 并且是距离当前time的最近的闹钟
     * 所以需要先添加闹钟，然后对所有任务进行排序,然后取最近的
     *
     * @param calendar
     * @param calendar1
     * @param weekflag
     * @return
     */
    private static long getTriggerTime(Calendar calendar, Calendar calendar1, int weekflag, int dayWeek) {
        long millions = 0;
        // On the same weekday the alarm counts today only if its time is still ahead, else it
        // moves a full week on; for another weekday the gap in days, wrapped into 1-6 by adding 7
        // when the target lies earlier in the week, is added to today's alarm time.
        if (dayWeek == weekflag) {
            if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                millions = calendar.getTimeInMillis();
            } else {
                millions = calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 7;
            }
        } else if (dayWeek > weekflag) {//在当前之后
            millions = calendar.getTimeInMillis() + (dayWeek - weekflag) * AlarmManager.INTERVAL_DAY;
        } else if (dayWeek < weekflag) {
            millions = calendar.getTimeInMillis() + (dayWeek - weekflag + 7) * AlarmManager.INTERVAL_DAY;
        }
        return millions;
    }


    /**
     * 参数为 Calendar.DAY_OF_WEEK，返回 0-6 分别表示周一到周日
     *
     * @param weekDay
     * @return
     */
    public static int getWeekFlag(int weekDay) {
        int weekFlag = 0;
        // Sunday (1) maps to 6 and Tuesday to Saturday (3-7) map to 1-5; Monday (2) and any
        // out-of-range input fall to the default 0.
        switch (weekDay) {
            case 1: {
                weekFlag = 6;
            }
            break;
            case 3: {
                weekFlag = 1;
            }
            break;
            case 4: {
                weekFlag = 2;
            }
            break;
            case 5: {
                weekFlag = 3;
            }
            break;
            case 6: {
                weekFlag = 4;
            }
            break;
            case 7: {
                weekFlag = 5;
            }
            break;
            default:
                break;
        }

        return weekFlag;
    }

    private static int[] getIntArray(String repeatDay) {
        // Each space-separated piece must be a number; empty pieces from doubled spaces throw
        // NumberFormatException.
        String[] strings = repeatDay.split(" ");
        int[] ints = new int[strings.length];
        int i = 0;
        for (String a : strings) {
            ints[i] = Integer.parseInt(a);
            i++;
        }
        return ints;
    }

    /**
     * 创建广播意图
     *
     * @param context
     * @param alarmItem
     * @return
     */

    private static PendingIntent createPendingIntent(Context context, AlarmItem alarmItem) {
        // The item id is used twice, as request code and as action, so each id gets its own
        // PendingIntent; FLAG_UPDATE_CURRENT lets a later call for the same id replace the extras,
        // and removeAlarm rebuilds the same intent to cancel it.
        long request_code = alarmItem.getId();
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("" + alarmItem.getId());
        intent.putExtra(Constants.ALARM_ITEM, alarmItem);
        intent.setExtrasClassLoader(AlarmItem.class.getClassLoader());//单独为这个intent设置classloader
        return PendingIntent.getBroadcast(context, (int) request_code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 设置闹钟
     *
     * @param alarmManager
     * @param pi
     * @param triggerAtMillis
     */
    private static void setAlarmExact(AlarmManager alarmManager, PendingIntent pi, long triggerAtMillis, int type) {
        // From KitKat the system may defer and batch plain set() alarms, so setExact is used to
        // ring on time; an exception from it is only printed, and the alarm is then not scheduled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                alarmManager.setExact(type, triggerAtMillis, pi);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            alarmManager.set(type, triggerAtMillis, pi);
        }
    }

    @NonNull
    private static Calendar getAlarmCalendar(AlarmItem alarmItem) {
        Calendar calendar = Calendar.getInstance();//获取当天指定时分的时间戳
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, alarmItem.getHour());
        calendar.set(Calendar.MINUTE, alarmItem.getMinute());
        // Seconds and milliseconds are zeroed so the time falls on the start of the minute and
        // comparisons with now are exact to that minute.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static void removeAlarm(Context context, AlarmItem alarmItem) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager cancels by matching action, component and request code, so an intent built
        // from the same item finds the alarm set earlier.
        PendingIntent p = createPendingIntent(context, alarmItem);
        if (alarmManager != null) {
            alarmManager.cancel(p);
        }

    }

    public static void showAlarmDialog(Context context, AlarmItem alarmItem, boolean isTimer) {
        // Only a BaseActivity supplies the fragment manager needed here; for any other context
        // nothing is shown.
        if (context instanceof BaseActivity) {
            FragmentManager fragmentManager = ((BaseActivity) context).getSupportFragmentManager();
            AlarmFragmentDialog alarmFragmentDialog = new AlarmFragmentDialog().setShowNoticeLaterButton(alarmItem, isTimer);
            setAlarmListener(context, alarmFragmentDialog);
            alarmFragmentDialog.show(fragmentManager, Constants.ALARM_DIALOG_TAG);
        }

    }

    public static void showAlarmDialog(Context context, AlarmCloseInfo alarmItem) {
        if (context instanceof BaseActivity) {
            FragmentManager fragmentManager = ((BaseActivity) context).getSupportFragmentManager();
            AlarmFragmentDialog alarmFragmentDialog = new AlarmFragmentDialog().setShowNoticeLaterButton(alarmItem);
            setAlarmListener(context, alarmFragmentDialog);
            alarmFragmentDialog.show(fragmentManager, Constants.ALARM_DIALOG_TAG);
        }

    }

    public static void closeAlarmDialog(Context context) {
        // Dismisses the dialog found under the shared tag; nothing happens if none is present or
        // the context is not a BaseActivity.
        if (context instanceof BaseActivity) {
            FragmentManager fragmentManager = ((BaseActivity) context).getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(Constants.ALARM_DIALOG_TAG);
            if (fragment instanceof AlarmFragmentDialog) {
                ((AlarmFragmentDialog) fragment).dismiss();
            }
        }
    }


    public static void setAlarmListener(final Context context, AlarmFragmentDialog alarmFragmentDialog) {
        // Snooze stops the ringtone, schedules a relative alarm after the configured snooze delay,
        // marks snooze ringing in preferences, broadcasts NOTICE_LATER_NOTIFICATION and stops
        // vibration.
        alarmFragmentDialog.setOnNoticeLaterClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: 点击了稍后提醒");
                MusicPlayUtil.getInstance().stopMusic();
                long later = GlobalConfigure.getInstance().getNoticeLaterTimeInMillions();
                setRelativeAlarm(context, later);
                SharePreferenceUtil.putBoolean(Constants.IS_NOTICE_LATER_RINGING, true);
                Intent intent = new Intent();
                intent.setAction(Constants.NOTICE_LATER_NOTIFICATION);
                context.sendBroadcast(intent);
                VibratorUtil.getInstance().stopVibrate(context);
            }
        }).setOnCloseClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog(context);

            }
        });
    }

    public static void closeDialog(Context context) {
        // Stops sound and vibration and informs the ringing screen by broadcast; no scheduled
        // alarm is cancelled here.
        MusicPlayUtil.getInstance().stopMusic();
        //将稍后提醒的响铃状态置false
        SharePreferenceUtil.putBoolean(Constants.IS_NOTICE_LATER_RINGING, false);
        Intent intent = new Intent();
        intent.setAction(Constants.CLOSE_ALARM_NOTIFICATION);
        //通知关闭闹钟响起的界面
        context.sendBroadcast(intent);
        VibratorUtil.getInstance().stopVibrate(context);
    }


    /**
     * Reattaches both handlers to a dialog already held by the fragment manager, for example one
     * restored with the activity; the cast relies on the tag being used only for
     * AlarmFragmentDialog.
     */
    public static void resetAlarmListener(BaseActivity baseActivity) {
        FragmentManager fragmentManager = baseActivity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(Constants.ALARM_DIALOG_TAG);
        if (fragment != null) {
            setAlarmListener(baseActivity, (AlarmFragmentDialog) fragment);
        }

    }

    /**
     * 获取最近要响的闹钟
     *
     * @param onResultListener
     */

    public static void getLatestAlarm(final OnResultListener onResultListener) {
        // The database query runs on a pool thread, so the listener is also called on that thread
        // rather than the main thread.
        GlobalConfigure.getInstance().getFiveThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Only alarms stored with isAlarmOn = 1 are candidates.
                List<AlarmItem> list = DataSupport.where("isAlarmOn = ?", "1").find(AlarmItem.class);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                boolean isNoticeLater = GlobalConfigure.getInstance().isLaterRingingOn();
                if (list != null && list.size() != 0) {
                    long min = Long.MAX_VALUE;
                    int min_index = Integer.MAX_VALUE;
                    for (int i = 0; i < list.size(); i++) {
                        AlarmItem alarmItem = list.get(i);
                        long millions = getTriggerAtMills(alarmItem);
                        //如果是非 重复的闹钟
                        //再判断闹钟时间是否是在当前时间之后。不是就continue，是就可以判断
                        if (TextUtils.isEmpty(alarmItem.getRepeatDay())) {
                            Calendar calendar1 = Calendar.getInstance();
                            calendar1.setTimeInMillis(millions);
                            if (calendar1.before(calendar)) {
                                continue;
                            }
                        }

                        // Keeps the earliest time and its index; min stays Long.MAX_VALUE when
                        // every item was skipped.
                        if (millions < min) {
                            min = millions;
                            min_index = i;
                        }
                    }
                    boolean isIndexValid = true;
                    //二者比较, 因为如果有稍后响铃，并且在一天内，那么一定会在队列中刷新它的时间的
                    if (isNoticeLater) {
                        long nowMillions = System.currentTimeMillis() + GlobalConfigure.getInstance().getNoticeLaterTimeInMillions();
                        if (nowMillions < min) {
                            min = nowMillions;
                            isIndexValid = false;
                        }
                    }
                    if (min == Long.MAX_VALUE) {
                        if (onResultListener != null) {
                            onResultListener.onResult(null, null);
                        }
                    } else {
                        //下面时间只要在一天内，就进行响铃
                        if (min <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY) {
                            calendar.setTimeInMillis(min);
                            if (onResultListener != null) {
                                AlarmItem alarmItem;
                                if (isIndexValid) {
                                    alarmItem = list.get(min_index);
                                } else {
                                    // A winning snooze is reported as a new item whose alarmId is
                                    // Integer.MAX_VALUE.
                                    alarmItem = new AlarmItem();
                                    alarmItem.setAlarmId(Integer.MAX_VALUE);
                                }
                                // An id from 200000 to 200024 is not reported: it is saved under
                                // ALARM_ITEM_ID and the listener receives null for both arguments.
                                if (200000<=alarmItem.getId() && alarmItem.getId()<=200024) {
                                    SharePreferenceUtil.putInt(Constants.ALARM_ITEM_ID, alarmItem.getId());
                                    Log.d(TAG, "run: path + id = " + SharePreferenceUtil.getInt(Constants.ALARM_ITEM_ID));
                                    onResultListener.onResult(null, null);
                                } else {
                                    onResultListener.onResult(calendar, alarmItem);
                                }
                            }
                        } else if (onResultListener != null) {
                            // The next alarm is more than a day away, which counts as none.
                            onResultListener.onResult(null, null);
                        }

                    }
                } else {
                    if (onResultListener != null) {
                        //如果稍后提醒处于响铃状态，那么就自己创建一个提醒
                        if (isNoticeLater) {
                            long noticeTime = GlobalConfigure.getInstance().getNoticeLaterTimeInMillions();
                            if (noticeTime <= AlarmManager.INTERVAL_DAY) {
                                Calendar calendar1 = Calendar.getInstance();
                                long millis = System.currentTimeMillis() + GlobalConfigure.getInstance().getNoticeLaterTimeInMillions();
                                calendar1.setTimeInMillis(millis);
                                AlarmItem alarmItem = new AlarmItem();
                                alarmItem.setAlarmId(Integer.MAX_VALUE);
                                onResultListener.onResult(calendar1, alarmItem);
                            }
                        } else {
                            onResultListener.onResult(null, null);
                        }
                    }
                }
            }
        });


    }

    public interface OnResultListener {
        void onResult(Calendar calendar, AlarmItem alarmItem);
    }

    /**
     * 获取最新的一条闹铃
     */
    public static AlarmItem getLatestAlarmItem() {
        AlarmItem alarmItem = null;
        // Looks up by the alarmId that GlobalConfigure holds, not by time; the query runs on the
        // calling thread, the first row wins if several match, and null is returned when none
        // does.
        int id = GlobalConfigure.getInstance().getAlarmId();
        List<AlarmItem> items = DataSupport.where("alarmId = ?", id + "").find(AlarmItem.class);
        if (items != null && items.size() > 0) {
            alarmItem = items.get(0);
            Log.d(TAG, "接下来的闹钟: " + alarmItem.getId());
        }
        return alarmItem;
    }

}
