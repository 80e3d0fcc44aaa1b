/*
 * Shows a Facebook banner ad inside this view group and passes the SDK's load, error and click
 * callbacks to every listener from getAllListeners(). build() must run before loadAd(), because
 * loadAd() uses the AdView that build() creates, and recycle() tears that view down. After each
 * click the ad is destroyed, and a new one is built and loaded with the same model and size.
 */
package com.cysano.common.ad.adapter.banner;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.cysano.common.ad.AdSize;
import com.cysano.common.ad.adapter.AdModel;
import com.cysano.common.ad.adapter.BannerViewAdapter;

import java.util.Arrays;

/***
 * 普通Facebook广告
 */

class GeneralBannerAdapterView extends BaseBannerAdapterView {

    private AdView adView;
    /**
     * Set only by a successful load callback and cleared by recycle(), so isReady() reports
     * whether the current AdView has content.
     */
    private boolean ready;

    public GeneralBannerAdapterView(Context context) {
        super(context);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void build(final AdModel adModel, AdSize size) {
        this.adModel = adModel;
        this.adSize = size;
        // The Facebook size is fixed at a 50dp height; the size argument is only stored so
        // rebuildAndLoadAd() can pass it back to build().
        adView = new AdView(context, adModel.getFacebookAdID(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, final AdError adError) {
                Log.d(tag, "onError:" + adError.getErrorMessage());
                for (BannerViewAdapter.Listener listener : getAllListeners()) {
                    listener.onAdFailedToLoad(GeneralBannerAdapterView.this, adError.getErrorCode());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(tag, "onAdLoaded");
                ready = true;
                for (BannerViewAdapter.Listener listener : getAllListeners()) {
                    listener.onAdLoaded(GeneralBannerAdapterView.this);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(tag, "onAdClicked");
                resetComfirmed();
                for (BannerViewAdapter.Listener listener : getAllListeners()) {
                    listener.onAdOpened(GeneralBannerAdapterView.this);
                }
                // Replaces the clicked ad with a newly loaded one; listeners get onAdOpened before
                // the old view is destroyed.
                rebuildAndLoadAd();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    @Override
    public void loadAd() {
        // Registers the configured debug devices as test devices on every load, before the request
        // is made.
        AdSettings.addTestDevices(Arrays.asList(debugDevices));
        adView.loadAd();
    }

    @Override
    public void rebuildAndLoadAd() {
        recycle();
        build(adModel, adSize);
        loadAd();
    }

    @Override
    public View getAdapterAdView() {
        return adView;
    }

    @Override
    public void recycle() {
        if (adView != null) {
            // The listener is detached before destroy() so the discarded view no longer reports to
            // this adapter's listeners; adView still points at the destroyed view until build()
            // replaces it.
            ready = false;
            adView.setAdListener(null);
            removeView(adView);
            adView.destroy();
        }
    }

}
