// Stand-in for the maker's common library entry (com.cysano.common), which no registry serves:
// the application, the current activity and whether the app is in the background.
// The application calls init(this) first thing in its onCreate.
package com.cysano.common;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cysano.common.preferences.Preferences;

public class Common {
    private static Application sharedApplication;
    private static Activity currentActivity;
    private static AppStatusDetector appStatusDetector = new AppStatusDetector();

    public static void init(Application application) {
        sharedApplication = application;
        currentActivity = null;
        appStatusDetector = new AppStatusDetector();
        application.registerActivityLifecycleCallbacks(appStatusDetector);
        // The first Preferences of an install records the first launch date.
        Preferences.getSharedPreference();
    }

    public static Application getSharedApplication() {
        return sharedApplication;
    }

    /** The activity created, started or resumed last; null once it is destroyed. */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static AppStatusDetector getAppStatusDetector() {
        return appStatusDetector;
    }

    /** The installed app's version code, 0 if it can't be read. */
    public static int getAppVersionCode() {
        try {
            return sharedApplication.getPackageManager()
                    .getPackageInfo(sharedApplication.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Counts started activities: none started means the app is in the background. */
    public static class AppStatusDetector implements Application.ActivityLifecycleCallbacks {
        private int startedActivities;

        public boolean appInBackground() {
            return startedActivities == 0;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
            currentActivity = activity;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Nothing to track: a paused activity stays the current one.
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // Nothing to track.
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    }
}
