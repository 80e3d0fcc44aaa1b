// Stand-in for the maker's AdButton (com.cysano.common.ad): shown only while its activity has an
// interstitial ad ready, which a tap shows. There is no ad network here, so it stays hidden.
package com.cysano.common.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.cysano.common.base.BaseActivity;

public class AdButton extends ImageButton {
    private BaseActivity attachedActivity;

    public AdButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setOnClickListener(v -> attachedActivity.getInterstitialAd().show(attachedActivity));
    }

    public void setAttachedActivity(BaseActivity activity) {
        attachedActivity = activity;
        setVisibility(activity.getInterstitialAd().isReady() ? VISIBLE : GONE);
    }
}
