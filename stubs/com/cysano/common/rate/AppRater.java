// Stand-in for the maker's AppRater (com.cysano.common): asks once for a rating and opens the
// app's store page.
package com.cysano.common.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;

import com.cysano.common.R;
import com.cysano.common.preferences.Preferences;

public class AppRater {
    public static final AppRater defaultAppRater = new AppRater();

    private static final String KEY_RATED = "app_rater_rated";
    private static final String KEY_ASKED = "app_rater_asked";
    private static final int DAYS_BEFORE_ASKING = 3;

    /** Whether the user has not gone rating yet. */
    public boolean shouldRate() {
        return !(Boolean) Preferences.getSharedPreference().getValue(KEY_RATED, false);
    }

    public void goRating(Activity activity) {
        Preferences.getSharedPreference().putValue(KEY_RATED, true);
        openStorePage(activity);
    }

    /**
     * Asks once, from DAYS_BEFORE_ASKING days after the first launch on, whether the user will
     * rate the app. Returns whether it asked; with finishActivity the activity closes once the
     * question is answered.
     */
    public boolean promptIfDue(final Activity activity, final boolean finishActivity) {
        Preferences preferences = Preferences.getSharedPreference();
        long age = System.currentTimeMillis() - preferences.getAppFirstLaunchDate().getTime();
        if (!shouldRate() || (Boolean) preferences.getValue(KEY_ASKED, false)
                || age < DAYS_BEFORE_ASKING * DateUtils.DAY_IN_MILLIS) {
            return false;
        }
        preferences.putValue(KEY_ASKED, true);
        new AlertDialog.Builder(activity)
                .setMessage(R.string.common_rate_message)
                .setPositiveButton(R.string.give_opinion, (dialog, which) -> goRating(activity))
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(dialog -> {
                    if (finishActivity) {
                        activity.finish();
                    }
                })
                .show();
        return true;
    }

    /** Opens the app's page in the store app, or on the store's web site if there is none. */
    public static void openStorePage(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
