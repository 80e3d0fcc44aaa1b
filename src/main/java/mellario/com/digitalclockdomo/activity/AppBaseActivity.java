package mellario.com.digitalclockdomo.activity;

import com.cysano.common.base.BaseActivity;

/**
 * Base of the app's own screens: the common activity with its banner and interstitial hooks.
 */
public class AppBaseActivity extends BaseActivity {
}
