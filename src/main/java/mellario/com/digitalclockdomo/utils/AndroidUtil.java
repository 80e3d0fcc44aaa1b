/*
 * Both flags are computed once from SDK_INT when the class loads, so callers just read them.
 */
package mellario.com.digitalclockdomo.utils;

import android.os.Build;

/**
 * Platform version checks.
 */
public class AndroidUtil {
    public static final boolean isICSOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public static final boolean isMarshMallowOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
}
