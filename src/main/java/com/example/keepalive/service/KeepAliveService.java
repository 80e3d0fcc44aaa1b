package com.example.keepalive.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The watched service: while it runs the process stays alive, and the system restarts it
 * after killing it.
 */
public class KeepAliveService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
