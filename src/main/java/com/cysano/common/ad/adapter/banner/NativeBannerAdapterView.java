/*
 * Shows a Facebook native banner ad by inflating a template layout, filling it from the ad's
 * metadata and adding it to this view group once loading succeeds. build() creates the
 * NativeBannerAd and its listener, and loadAd() starts the request. The load callback renders the
 * template and then notifies every listener from getAllListeners(). A click notifies listeners,
 * then recycle(), build() and loadAd() replace the ad with a new one using the stored model and
 * size.
 */
package com.cysano.common.ad.adapter.banner;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.cysano.common.R;
import com.cysano.common.ad.AdSize;
import com.cysano.common.ad.adapter.AdModel;
import com.cysano.common.ad.adapter.BannerViewAdapter;

import java.util.Arrays;

/***
 * 显示模版的Facebook广告
 */

class NativeBannerAdapterView extends BaseBannerAdapterView {

    /**
     * Root of the inflated template; it stays null until the first successful load has been
     * rendered, so getAdapterAdView() returns null before that.
     */
    private ViewGroup adView;
    private NativeBannerAd nativeBannerAd;

    public NativeBannerAdapterView(Context context) {
        super(context);
    }

    @Override
    public boolean isReady() {
        // Derived from the SDK ad itself rather than a stored flag, so a loaded ad that the SDK
        // later invalidates reports not ready.
        return nativeBannerAd != null && nativeBannerAd.isAdLoaded() && !nativeBannerAd.isAdInvalidated();
    }

    @Override
    public void build(final AdModel adModel, AdSize size) {
        this.adModel = adModel;
        this.adSize = size;
        // No view is added here; the layout is only inflated in renderAd() after the load
        // succeeds.
        nativeBannerAd = new NativeBannerAd(context, adModel.getFacebookNativeBannerAdID());
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.d(tag, "onMediaDownloaded");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(tag, "onError:" + adError.getErrorMessage());
                for (BannerViewAdapter.Listener listener : getAllListeners()) {
                    listener.onAdFailedToLoad(NativeBannerAdapterView.this, adError.getErrorCode());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(tag, "onAdLoaded");
                // Ignores load callbacks for any ad other than the current instance, such as one
                // delivered after a rebuild replaced it.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                renderAd(nativeBannerAd);

                for (BannerViewAdapter.Listener listener : getAllListeners()) {
                    listener.onAdLoaded(NativeBannerAdapterView.this);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(tag, "onAdClicked");
                resetComfirmed();
                for (BannerViewAdapter.Listener listener : getAllListeners()) {
                    listener.onAdOpened(NativeBannerAdapterView.this);
                }
                rebuildAndLoadAd();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(tag, "onLoggingImpression");
            }
        });
    }

    /**
     * Inflates native_banner_ad_unit without attaching it and adds it to this view group. It then
     * fills the title, social context, sponsored label and call-to-action from the ad, and
     * registers this whole view group together with the icon view for interaction.
     */
    private void renderAd(NativeBannerAd nativeAd) {

        Log.d(tag, "renderAd, thread is:" + Thread.currentThread().getName());
        // Unregister last ad
        nativeAd.unregisterView();

        // Add the Native Banner Ad into the adContainer

        LayoutInflater inflater = LayoutInflater.from(context);

        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, this, false);

        addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The AdChoices icon is inserted at index 0 so it sits first in its container.
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register this view and the icon view for interaction.
        nativeAd.registerViewForInteraction(
                this,
                nativeAdIconView);
    }

    @Override
    public void loadAd() {
        AdSettings.addTestDevices(Arrays.asList(debugDevices));
        // Requires build() to have run first, otherwise nativeBannerAd is null.
        nativeBannerAd.loadAd();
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
        if (nativeBannerAd != null) {
            nativeBannerAd.setAdListener(null);
            // Detaches the listener, removes the rendered template and destroys the ad; the field
            // still holds the destroyed ad until build() assigns a new one.
            removeView(adView);
            nativeBannerAd.destroy();
        }
    }

}
