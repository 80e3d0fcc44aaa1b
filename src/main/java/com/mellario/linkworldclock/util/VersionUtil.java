/*
 * Tells whether the device runs at least Android 5.0 (API 21) or 6.0 (API 23).
 */
package com.mellario.linkworldclock.util;

import android.os.Build;

public class VersionUtil {

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
