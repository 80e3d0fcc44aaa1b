// Stand-in for the maker's VersionAutoUpdater (com.cysano.common). There is no update server
// here, so the newest version known is the installed one.
package com.cysano.common.update;

import android.app.Activity;

import com.cysano.common.Common;
import com.cysano.common.preferences.Preferences;
import com.cysano.common.rate.AppRater;

public class VersionAutoUpdater {
    private static final String KEY_OFFERED = "version_auto_updater_offered";

    /** The newest published version code: without an update server, the installed one. */
    private static int latestVersionCode() {
        return Common.getAppVersionCode();
    }

    public static boolean hasNewVersion() {
        return latestVersionCode() > Common.getAppVersionCode();
    }

    /** Offers a newer version once: opens the store page unless that version was offered before. */
    public static void autoUpdateOnce(Activity activity) {
        Preferences preferences = Preferences.getSharedPreference();
        int latest = latestVersionCode();
        if (hasNewVersion() && (Integer) preferences.getValue(KEY_OFFERED, 0) < latest) {
            preferences.putValue(KEY_OFFERED, latest);
            AppRater.openStorePage(activity);
        }
    }
}
