// Stand-in for the maker's ad framework (com.cysano.common.ad): what a banner adapter offers,
// and the listener it tells about its ad.
package com.cysano.common.ad.adapter;

import android.view.View;

import com.cysano.common.ad.AdSize;

public interface BannerViewAdapter {

    interface Listener {
        void onAdLoaded(BannerViewAdapter banner);

        void onAdFailedToLoad(BannerViewAdapter banner, int error);

        void onAdOpened(BannerViewAdapter banner);
    }

    boolean isReady();

    /** Creates the ad for adModel; loadAd needs it. */
    void build(AdModel adModel, AdSize size);

    void loadAd();

    /** Drops the current ad and loads a new one. */
    void rebuildAndLoadAd();

    /** The network's ad view, or null while there is none. */
    View getAdapterAdView();

    /** Detaches and destroys the current ad. */
    void recycle();

    void addListener(Listener listener);
}
