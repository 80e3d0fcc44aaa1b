/*
 * Wraps the permission to draw over other apps in one shared instance. checkPermission asks
 * Permissions.canDrawOverlays. applyFloatWindow returns true when that already holds. Otherwise it
 * shows a dialog whose buttons report the user's answer through OnConfirmResult.
 */
package mellario.com.digitalclockdomo.Floating.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.utils.Permissions;

/**
 * The permission to draw the floating clock over other apps.
 */
public class FloatPermissionManager {

    /**
     * Receives the user's answer to the dialog: true for OK, false for cancel.
     */
    public interface OnConfirmResult {
        void confirmResult(boolean confirm);
    }

    private static final FloatPermissionManager INSTANCE = new FloatPermissionManager();

    private FloatPermissionManager() {
    }

    public static FloatPermissionManager getInstance() {
        return INSTANCE;
    }

    public boolean checkPermission(Context context) {
        return Permissions.canDrawOverlays(context);
    }

    /**
     * True when the permission is already granted. Otherwise asks the user, who is taken to the
     * system setting on confirming, and returns false; the answer comes through result.
     */
    public boolean applyFloatWindow(final Activity activity, final OnConfirmResult result) {
        if (checkPermission(activity)) {
            return true;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.float_window)
                .setMessage(activity.getString(R.string.float_window_tipstring) + activity.getString(R.string.float_window_tipstring_one))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The answer is reported before the settings screen opens. The "package:"
                        // URI takes the user straight to this app's entry.
                        result.confirmResult(true);
                        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel reports false and opens nothing. Dismissing the dialog another
                        // way triggers neither button listener, so result gets no call.
                        result.confirmResult(false);
                    }
                })
                .show();
        // Granting happens later in system settings, so this stays false even after OK. Only a
        // later checkPermission shows whether it was granted.
        return false;
    }
}
