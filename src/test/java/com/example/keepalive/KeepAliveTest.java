/*
 * Checks two paths that start the keep-alive service: a boot-completed broadcast and one run of
 * the scheduled job. Each is verified by the class name of the next started service that
 * Robolectric records for the application.
 */
package com.example.keepalive;

import android.app.Application;
import android.content.Intent;

import com.example.keepalive.service.KeepAliveService;
import com.example.keepalive.service.MyJobService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import mellario.com.digitalclockdomo.AppHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    @After
    public void tearDown() {
        AppHost.reset();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootBroadcastStartsKeepAliveService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to its receiver before the started service
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals(KeepAliveService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void jobStartsServiceAgainWhenItIsNotRunning() {
        MyJobService job = Robolectric.setupService(MyJobService.class);
        // onStartJob is given null parameters. In a fresh test application no service has run yet,
        // so the job must start one.
        job.onStartJob(null);
        assertEquals(KeepAliveService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
