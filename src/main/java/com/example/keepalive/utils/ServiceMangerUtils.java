package com.example.keepalive.utils;

import android.content.Context;

import mellario.com.digitalclockdomo.utils.ServiceUtil;

public class ServiceMangerUtils {

    /**
     * @param serviceName the fully qualified class name of the service
     * @return true if a running service of this app has that class name
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        return ServiceUtil.isServiceRunning(context, serviceName);
    }
}
