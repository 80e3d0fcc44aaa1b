// Stand-in for the maker's FeedbackSender (com.cysano.common): feedback by e-mail.
package com.cysano.common.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.cysano.common.R;

public class FeedbackSender {

    public static void sendEmail(String address, Context context) {
        sendEmail(address, "", context);
    }

    /** Opens the mail app on a message to address, with text as its body. */
    public static void sendEmail(String address, String text, Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.issues_suggestions)
                + " - " + context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.common_no_email_app, Toast.LENGTH_SHORT).show();
        }
    }
}
