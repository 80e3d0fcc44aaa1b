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
    private boolean loaded;
    /** The view whose taps open the ad. */
    private View registeredView;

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

    public boolean isAdLoaded() {
        return loaded;
    }

    /** An ad that is not loaded can't be shown. */
    public boolean isAdInvalidated() {
        return !loaded;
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

    /** Taps on view (and the icon) then open the ad. */
    public void registerViewForInteraction(View view, AdIconView iconView) {
        registeredView = view;
    }

    public void unregisterView() {
        registeredView = null;
    }

    @Override
    public void destroy() {
        unregisterView();
        listener = null;
        loaded = false;
    }
}
