package com.example.keepalive;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.example.keepalive.service.KeepAliveService;
import com.example.keepalive.service.MyJobService;

/**
 * Starts the keep-alive service and schedules the job that starts it again when it has died.
 */
public class KeepLiveManager {

    public static final String TAG = "KeepLive";

    private static final KeepLiveManager INSTANCE = new KeepLiveManager();

    private KeepLiveManager() {
    }

    public static KeepLiveManager getInstance() {
        return INSTANCE;
    }

    public void startKeepAliveService(Context context) {
        context.startService(new Intent(context, KeepAliveService.class));
        // JobScheduler exists from API 21
        if (Build.VERSION.SDK_INT >= 21) {
            MyJobService.startJob(context);
        }
    }
}
