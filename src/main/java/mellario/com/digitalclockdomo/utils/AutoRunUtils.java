package mellario.com.digitalclockdomo.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import mellario.com.digitalclockdomo.R;

/**
 * Asks the user to let the app start and run in the background, which the hourly chime needs.
 */
public class AutoRunUtils {

    /**
     * Explains why and, on OK, opens the app's system settings page. "open_permission" is set to
     * 1 then, so the question is not asked again; cancelling asks again next time.
     */
    public static void openPermission(final Activity activity) {
        new MaterialDialog.Builder(activity)
                .content(R.string.auto_run_permission_tip)
                .positiveText(R.string.auto_run_permission_open)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        SharePreferenceUtil.putInt("open_permission", 1);
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .show();
    }
}
