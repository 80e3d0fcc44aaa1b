/*
 * Answers whether the app may draw overlays, change system settings or read external storage,
 * taking the Android version into account. It can also show one dialog that sends the user to the
 * matching system settings screen for this app. Below Marshmallow every check passes, because
 * those permissions are granted at install time.
 */
package mellario.com.digitalclockdomo.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import mellario.com.digitalclockdomo.MyApplication;
import mellario.com.digitalclockdomo.R;

public class Permissions {

    /**
     * Tags passed to showSettingsPermissionDialog. Only PERMISSION_SYSTEM_DRAW_OVRLAYS changes
     * which settings screen opens; any other tag opens the write-settings screen.
     */
    public static final int PERMISSION_SYSTEM_RINGTONE = 42;
    public static final int PERMISSION_SYSTEM_BRIGHTNESS = 43;
    public static final int PERMISSION_SYSTEM_DRAW_OVRLAYS = 44;

    public final static int PERMISSION_STORAGE_TAG = 255;
    public final static int PERMISSION_SETTINGS_TAG = 254;

    /**
     * Holds the most recently shown dialog so that a second request does not stack another one on
     * top while it is visible.
     */
    private static Dialog sAlertDialog;

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean canDrawOverlays(Context context)
    {
        if(!AndroidUtil.isMarshMallowOrLater)
            return true;
        return Settings.canDrawOverlays(context);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean canWriteSettings(Context context)
    {
        if(!AndroidUtil.isMarshMallowOrLater)
            return true;
        return Settings.System.canWrite(context);

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean canReadStorage()
    {
           return canReadStorage(MyApplication.getContext());
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean canReadStorage(Context context)
    {
        // Before Ice Cream Sandwich there is no permission to check, so readability is judged by
        // whether the app's external files directory is available at all.
        if(!AndroidUtil.isICSOrLater)
            return context.getExternalFilesDir(null) != null;
        // From Ice Cream Sandwich up to Lollipop this is true without a check. From Marshmallow
        // on, the runtime grant for READ_EXTERNAL_STORAGE decides.
        return !AndroidUtil.isMarshMallowOrLater || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void checkDrawOverlaysPermission(FragmentActivity activity)
    {
        if(AndroidUtil.isMarshMallowOrLater && !Permissions.canDrawOverlays(activity))
        {
            Permissions.showSettingsPermissionDialog(activity, PERMISSION_SYSTEM_DRAW_OVRLAYS);
        }
    }
    public static void checkWriteSettingsPermission(FragmentActivity activity, int tag)
    {
        if(!Permissions.canWriteSettings(activity))
        {
            Permissions.showSettingsPermissionDialog(activity, tag);
        }
    }
    public static void showSettingsPermissionDialog(final FragmentActivity activity, final int tag) {
        if (!activity.isFinishing()) {
            // A dialog that has been dismissed is replaced by a new one. If the activity is
            // finishing, nothing is shown, because a dialog cannot be attached to it.
            if (sAlertDialog == null || !sAlertDialog.isShowing()) {
                sAlertDialog = createSettingsDialogCompat(activity, tag);
            }
        }
    }
    private static Dialog createSettingsDialogCompat(final Activity activity, final int tag) {
        // Example: tag 43 (brightness) maps to ACTION_MANAGE_WRITE_SETTINGS, and tag 44 maps to
        // ACTION_MANAGE_OVERLAY_PERMISSION.
        String action = tag == PERMISSION_SYSTEM_DRAW_OVRLAYS ? Settings.ACTION_MANAGE_OVERLAY_PERMISSION : Settings.ACTION_MANAGE_WRITE_SETTINGS;

        final String finalAction = action;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity).
                setTitle(activity.getString(R.string.allow_settings_access_brightness_title)).
                setMessage(activity.getString(R.string.allow_settings_access_brightness_description)).
                setIcon(android.R.drawable.ic_dialog_alert).
                setPositiveButton(activity.getString(R.string.permission_ask_again), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent i = new Intent(finalAction);
                        // The package URI makes the settings screen open directly on this app's
                        // entry instead of the full list of apps.
                        i.setData(Uri.parse("package:" + activity.getPackageName()));
                        try {
                            activity.startActivity(i);

                        } catch (Exception e) {
                            // settings screen not available, ignore
                        }
                    }
                });
        // show() both displays the dialog and returns it, and the return value is kept in
        // sAlertDialog.
        return dialogBuilder.show();
    }
}
