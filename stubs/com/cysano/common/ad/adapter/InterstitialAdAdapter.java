// Stand-in for the maker's interstitial ad (com.cysano.common.ad). There is no ad network here,
// so no ad ever loads: it is never ready, and showing it leaves the screen as it is.
package com.cysano.common.ad.adapter;

import android.app.Activity;
import android.util.Log;

public class InterstitialAdAdapter {

    public boolean isReady() {
        return false;
    }

    public void show(Activity activity) {
        Log.d("InterstitialAdAdapter", "no interstitial ad loaded for " + activity.getClass().getSimpleName());
    }
}
