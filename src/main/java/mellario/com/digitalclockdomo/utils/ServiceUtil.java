/*
 * Reports whether a running service's class name equals serviceName exactly, so the fully
 * qualified name is required. It returns false for a null context or an empty name. Only the first
 * 100 services returned are checked, and since Android O the list holds only the caller's own
 * services.
 */
package mellario.com.digitalclockdomo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public class ServiceUtil {
    public static boolean isServiceRunning(Context context, String serviceName) {
        boolean isRunning = false;
        if (TextUtils.isEmpty(serviceName) || context == null) {
            return false;
        }
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> mServiceList = (ArrayList<ActivityManager.RunningServiceInfo>) mActivityManager.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo mList : mServiceList) {
            if (serviceName.equals(mList.service.getClassName().toString())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
