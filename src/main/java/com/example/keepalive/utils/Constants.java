/*
 * Holds the fully qualified class name of the monitored service.
 */
package com.example.keepalive.utils;

public class Constants {

    // 需要监控的服务类名
    public static final String mServiceName = "com.example.keepalive.service.KeepAliveService";
}
