// Stand-in for Facebook Audience Network's banner AdView (com.facebook.ads). Its served SDK 5.1.0
// can't run under this host (its ad request dies on its own thread, so no load ever ends). There
// is no ad network here: a load fails, told on the main thread as the SDK tells it.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(AdView.this, new AdError(AdError.NETWORK_ERROR_CODE,
                            "No ad network for placement '" + placementId + "'"));
                }
            }
        });
    }

    @Override
    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
