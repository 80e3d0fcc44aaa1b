// Stand-in for the maker's VersionAutoUpdater (com.cysano.common): when the app comes to the
// foreground it asks the update server (the app's setting UPDATE_SERVER_URL, e.g. stubs/server's
// UpdateServer) for the newest version code and keeps the answer; a newer version than the
// installed one is offered once, and OK opens the store page. With no setting or no answer the
// installed version is the newest.
package com.cysano.common.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.cysano.common.Common;
import com.cysano.common.R;
import com.cysano.common.preferences.Preferences;
import com.cysano.common.rate.AppRater;

import java.io.IOException;

import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VersionAutoUpdater {
    private static final String KEY_OFFERED = "version_auto_updater_offered";

    /** The newest version code the update server answered; 0 while none is known. */
    private static volatile int newestVersionCode;

    /**
     * Asks the update server for the newest version code on OkHttp's thread; BaseActivity calls it
     * when the app comes to the foreground. A failed request leaves the kept answer as it is.
     */
    public static void lookUpNewestVersion() {
        String url = SharePreferenceUtil.getString(Constants.UPDATE_SERVER_URL);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and closes the body; anything but a version code is no answer.
                String body = response.body().string().trim();
                if (response.isSuccessful() && body.matches("\\d{1,9}")) {
                    newestVersionCode = Integer.parseInt(body);
                }
            }
        });
    }

    public static boolean hasNewVersion() {
        return newestVersionCode > Common.getAppVersionCode();
    }

    /** Offers the newer version in a dialog, once: a version already offered is not offered again. */
    public static void autoUpdateOnce(final Activity activity) {
        int newest = newestVersionCode;
        Preferences preferences = Preferences.getSharedPreference();
        if (!hasNewVersion() || (Integer) preferences.getValue(KEY_OFFERED, 0) == newest) {
            return;
        }
        preferences.putValue(KEY_OFFERED, newest);
        new AlertDialog.Builder(activity)
                .setMessage(R.string.common_update_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> AppRater.openStorePage(activity))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
