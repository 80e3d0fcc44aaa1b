// Stand-in for the maker's VersionAutoUpdater (com.cysano.common). There is no update server
// here, so no version newer than the installed one is ever known, and none is offered.
package com.cysano.common.update;

import android.app.Activity;

public class VersionAutoUpdater {

    public static boolean hasNewVersion() {
        return false;
    }

    /** Would offer a newer version once; there is none to offer. */
    public static void autoUpdateOnce(Activity activity) {
    }
}
