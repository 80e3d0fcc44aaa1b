// Stand-in for Facebook Audience Network's NativeBannerAd (com.facebook.ads): the parts of a
// native banner the app renders. There is no ad network here: a load fails, told on the main
// thread, so no ad is ever loaded and its texts stay empty.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeBannerAd implements Ad {
    private final String placementId;
    private NativeAdListener listener;

    public NativeBannerAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(NativeBannerAd.this, new AdError(AdError.NETWORK_ERROR_CODE,
                            "No ad network for placement '" + placementId + "'"));
                }
            }
        });
    }

    /** No ad ever loads here. */
    public boolean isAdLoaded() {
        return false;
    }

    /** An ad that is not loaded can't be shown. */
    public boolean isAdInvalidated() {
        return true;
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return getAdCallToAction() != null;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    /** Taps on view (and the icon) would open the ad; with no ad loaded there is nothing to open. */
    public void registerViewForInteraction(View view, AdIconView iconView) {
    }

    public void unregisterView() {
    }

    @Override
    public void destroy() {
        listener = null;
    }
}
