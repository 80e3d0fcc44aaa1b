// Stand-in for the maker's ViewUtil (com.cysano.common).
package com.cysano.common.utils;

import android.content.res.Resources;

public class ViewUtil {
    /** The distance between two points given in pixels, in dp. */
    public static float distanceInDp(float x1, float y1, float x2, float y2) {
        float pixels = (float) Math.hypot(x2 - x1, y2 - y1);
        return pixels / Resources.getSystem().getDisplayMetrics().density;
    }
}
