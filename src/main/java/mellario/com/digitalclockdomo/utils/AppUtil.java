/*
 * Answers two questions through ActivityManager: whether an activity of this app's package is on
 * top of the task stack, and whether a process with this package's name is running. It also counts
 * fast repeated taps and fires a callback once a run reaches a given count. The tap counter keeps
 * its state in static fields, so every caller of continuousClick adds to one shared count.
 */
package mellario.com.digitalclockdomo.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.List;

public class AppUtil {
    private static final String TAG = "AppUtil";
    /**
     * Taps in the current fast run. It is reset to 0 by any tap that comes MIN_CLICK_INTERVAL or
     * more after the previous one.
     */
    private static int mSecretNumber = 0;
    /**
     * SystemClock.uptimeMillis() of the previous tap. Each call overwrites it, whether or not the
     * tap continued the run.
     */
    private static long mLastClickTime = 0;

    /**
     * Longest gap in milliseconds between two taps that still keeps them in the same run.
     */
    private static final long MIN_CLICK_INTERVAL = 600;

    private static String getPackageName(Context context) {
        return context.getPackageName();
    }


    /**
     * 返回栈顶的类名 packname
     */
    private static String getTopActivityName(Context context) {
        // Stays null when the activity service is missing or no task is reported.
        // isRunningForeground reads null as background.
        String topActivityClassName = null;
        ActivityManager activityManager = (ActivityManager) (context
                .getSystemService(android.content.Context.ACTIVITY_SERVICE));
        if (activityManager != null) {
            // Asking for one task limits the list to the most recent task, whose top activity
            // decides the result.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                    .getRunningTasks(1);
            if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                ComponentName f = runningTaskInfos.get(0).topActivity;
                topActivityClassName = f.getClassName();
            }
        }
        return topActivityClassName;
    }

    /**
     * 判断是否在前台运行
     */
    public static boolean isRunningForeground(Context context) {
        String packageName = "mellario.com.digitalclockdomo";
        String topActivityClassName = getTopActivityName(context);
        Log.d("TAG", "packageName=" + packageName + ",topActivityClassName=" + topActivityClassName);
        // A prefix match, so any activity class under the hard-coded package counts as foreground.
        if (topActivityClassName != null && topActivityClassName.startsWith(packageName)) {
            Log.d("TAG", "---> isRunningForeGround");

            return true;
        } else {
            Log.d("TAG", "---> isRunningBackGround");

            return false;
        }
    }

    /***************************************************************************
     * 当应用程序的所有进程都被杀死时，检测当前应用程序的进程是否还存在
     **************************************************************************/
    public static boolean isAppAlive(Context context) {
        String TAG = "NotificationLaunch";
        String packageName = "mellario.com.digitalclockdomo";
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        for (int i = 0; i < procInfos.size(); i++) {
            // Only an exact name match counts, so a process whose name adds a suffix to the
            // package name is not found.
            if (procInfos.get(i).processName.equals(packageName)) {
                Log.i(TAG, String.format("the %s is running, isAppAlive return true", packageName));
                return true;
            }
        }
        Log.i(TAG, String.format("the %s is not running, isAppAlive return false", packageName));
        return false;
    }

    /**
     * 计算点击
     */
    public static void continuousClick(int clickNumber, ContinuousClickLinster linster) {
        // Example with clickNumber 3: a first tap after a long pause sets the count to 0, and
        // three more taps each within 600 ms raise it to 1, 2, 3. So the fourth tap fires
        // clickEnd. Further fast taps pass 3 and do not fire again until a slow tap resets the
        // count.
        long currentTime = SystemClock.uptimeMillis();
        long timeD = currentTime - mLastClickTime;
        mLastClickTime = currentTime;
        if (timeD < MIN_CLICK_INTERVAL) {
            mSecretNumber++;
            if (clickNumber == mSecretNumber) {
                if (linster != null) {
                    try {
                        // Exceptions thrown by the callback are caught and logged, so the tap
                        // handler does not fail because of them.
                        linster.clickEnd();
                    } catch (Exception e) {
                        Log.i(TAG, e.toString());
                    }
                }
            }
        } else {
            mSecretNumber = 0;
        }
    }

    public interface ContinuousClickLinster {
        void clickEnd();
    }
}
