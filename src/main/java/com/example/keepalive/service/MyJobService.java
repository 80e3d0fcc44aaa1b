/*
 * Uses JobScheduler to run a persisted periodic job that restarts the keep-alive service through
 * KeepLiveManager when a check finds it not running. startJob() builds and schedules the job. On
 * API 24 and above, onStartJob() calls startJob() again each time it runs, and onStopJob() repeats
 * the service check when the system stops the job.
 */
package com.example.keepalive.service;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.example.keepalive.KeepLiveManager;
import com.example.keepalive.utils.ServiceMangerUtils;

@SuppressLint("NewApi")
public class MyJobService extends JobService {

    public static void startJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        JobInfo.Builder builder;

        builder = new JobInfo.Builder(10, new ComponentName(context.getPackageName(), MyJobService.class.getName()))
                .setPersisted(true);

        //符合条件后JobService的onStartJob会被执行
        builder.setPersisted(true);  //Set whether or not to persist this job across device reboots.
        // Below API 24 the period is 5*60*1000 = 300000 ms; from API 24 the platform's minimum
        // period and flex are used instead.
        if (Build.VERSION.SDK_INT < 24) {
            builder.setPeriodic(5*60*1000);  //每5分钟启动一次
        } else {
            builder.setPeriodic(JobInfo.getMinPeriodMillis(), JobInfo.getMinFlexMillis());
        }
        if (null != jobScheduler && null != builder.build()) {
            try {
                // Scheduling failures are only logged, so callers get no signal that the job was
                // not registered.
                jobScheduler.schedule(builder.build());  //Schedule the job with system
            } catch (Exception e) {
                Log.e(KeepLiveManager.TAG, "startJob: 尝试重启失败");
            }
        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        //定时任务启动，检查服务
        Log.d(KeepLiveManager.TAG, "MyJobService process = " + android.os.Process.myPid());
        if (!ServiceMangerUtils.isServiceRunning(this, "")) {
            KeepLiveManager.getInstance().startKeepAliveService(this);
        }
        //如果要设置定时服务，请setPeriodic，然后再次启动一个定时服务
        if (Build.VERSION.SDK_INT >= 24) {
            startJob(this);
        }
        // Returning false tells the system the job's work is already finished, so nothing stays
        // running for this run.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        //定时任务终止，检查发现服务未运行，重启服务
        if (!ServiceMangerUtils.isServiceRunning(this, "com.example.keepalive.service.KeepAliveService")) {
            KeepLiveManager.getInstance().startKeepAliveService(this);
        }
        // Returning false means the system does not reschedule this stopped run.
        return false;
    }
}
