package mellario.com.digitalclockdomo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;

/**
 * Told by ACTION_CLOSE_SYSTEM_DIALOGS when the Home key leaves MainActivity; records that the
 * floating clock, if it opens now, was opened by the Home key.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
            SharePreferenceUtil.putBoolean("openfloatWindowFromhomeButtom", true);
        }
    }
}
