/*
 * Starts the keep-alive service through KeepLiveManager whenever this receiver gets a broadcast;
 * the intent's action is never checked.
 */
package com.example.keepalive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.keepalive.KeepLiveManager;

public class AutoStartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //接收到广播后开启保活服务
        KeepLiveManager.getInstance().startKeepAliveService(context);
    }
}
