package com.example.keepalive.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceMangerUtils {

    /**
     * @param serviceName the fully qualified class name of the service
     * @return true if a running service of this app has that class name
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }
}
