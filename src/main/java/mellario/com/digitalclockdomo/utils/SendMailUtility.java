/*
 * Opens the user's email app chooser with a feedback message to a fixed address. The subject
 * carries the app name, app version, device model, OS release and SDK level. A single instance
 * holds the context used for resources and for starting the chooser.
 */
package mellario.com.digitalclockdomo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;

import mellario.com.digitalclockdomo.R;

public class SendMailUtility {
    private static final String MAIL_ADDRESS = "feedback@mail.example";
    private Context c;
    private static SendMailUtility instance = null;
    private String appID = "";
    private String systemVersion = "";
    private String deviceModel = "";
    private String deviceSystemVersion;

    private SendMailUtility(Context cc) {
        c = cc;
    }

    /**
     * Double-checked creation keeps one instance. The context from the first call is kept for the
     * life of the process, and the context passed on any later call is ignored.
     */
    public static SendMailUtility getInstance(Context cc) {
        if (instance == null) {
            synchronized (SendMailUtility.class) {
                if (instance == null) {
                    instance = new SendMailUtility(cc);
                }
            }
        }
        return instance;
    }

    /**
     * The version and device fields are refreshed on every call. Example subject: "<issues label>
     * - <app name>(1.2)(ModelX, 9, 28)".
     */
    public void sendEmail() {
        systemVersion = getAppVersionName(c);
        deviceModel = android.os.Build.MODEL;
        deviceSystemVersion = android.os.Build.VERSION.RELEASE;
        String subject = c.getResources().getString(R.string.issues_suggestions) + " - " + c.getResources().getString(R.string.app_name) + "(" + systemVersion + ")"
                + "(" + deviceModel + ", " + deviceSystemVersion + ", " + android.os.Build.VERSION.SDK_INT+ ")";
        String[] mailto = {MAIL_ADDRESS};
        String textTitle = c.getResources().getString(R.string.choose_email_client_to_use);
        String message = c.getResources().getString(R.string.message_issues_description);
        sendEmail(mailto, subject, message, textTitle);
    }


    /**
     * Returns "" if the package lookup fails, so the subject then shows "()" for the version.
     */
    private String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            String pkName = c.getPackageName();
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    pkName, 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void sendEmail(String[] address, String subject, String message, String choosetitle) {
        Intent email = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email.
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, address);
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, message);
        c.startActivity(Intent.createChooser(email, choosetitle));
    }
}
