// Stand-in for the maker's base activity (com.cysano.common): the banner in the container a
// subclass names, the interstitial, and rating prompts. Ads are a plain stand-in: the banner goes
// through the Facebook banner adapters (with no ad network its load fails and it is taken out
// again), and the interstitial never loads. Paid users and screens that say so get no banner.
// Coming to the foreground starts the update check's lookup of the newest version.
package com.cysano.common.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.cysano.alipaycommon.base.AliPayCommonConfig;
import com.cysano.common.Common;
import com.cysano.common.ad.AdSize;
import com.cysano.common.ad.adapter.AdModel;
import com.cysano.common.ad.adapter.BannerViewAdapter;
import com.cysano.common.ad.adapter.InterstitialAdAdapter;
import com.cysano.common.ad.adapter.banner.BaseBannerAdapterView;
import com.cysano.common.preferences.CommonConfig;
import com.cysano.common.rate.AppRater;
import com.cysano.common.update.VersionAutoUpdater;

import mellario.com.digitalclockdomo.bean.GooglePayManager;

public class BaseActivity extends AppCompatActivity implements BannerViewAdapter.Listener {
    private static final String TAG = "BaseActivity";

    private final InterstitialAdAdapter interstitialAd = new InterstitialAdAdapter();
    private BaseBannerAdapterView bannerView;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The subclass has set its content by now, so its banner container can be found.
        ViewGroup container = getBannerViewContainer();
        if (container == null || !shouldShowBannerView() || isPaidUser()) {
            return;
        }
        CommonConfig config = CommonConfig.sharedCommonConfig;
        bannerView = BaseBannerAdapterView.create(this,
                new AdModel(config.facebookBannerAdID, config.facebookNativeBannerAdID), AdSize.BANNER);
        bannerView.addListener(this);
        onAddBannerView(bannerView, container);
        bannerView.loadAd();
    }

    @Override
    protected void onStart() {
        // With no activity started before this one, the app is coming to the foreground.
        boolean enteringForeground = Common.getAppStatusDetector().appInBackground();
        super.onStart();
        if (!enteringForeground) {
            return;
        }
        VersionAutoUpdater.lookUpNewestVersion();
        if (shouldShowInterstitialAdWhenApplicationEnterForeground() && interstitialAd.isReady()) {
            showInterstitialAd();
        } else if (shouldPromptToRateAppWhenApplicationEnterForeground()) {
            AppRater.defaultAppRater.promptIfDue(this, false);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the last screen may first ask for a rating; the screen closes when it is answered.
        if (isTaskRoot() && shouldPromptToRateAppAtLastActivityOnBackPressed()
                && AppRater.defaultAppRater.promptIfDue(this, true)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (bannerView != null) {
            bannerView.recycle();
        }
        super.onDestroy();
    }

    /** The container the banner goes in; null for no banner. */
    protected ViewGroup getBannerViewContainer() {
        return null;
    }

    protected boolean shouldShowBannerView() {
        return true;
    }

    protected void onAddBannerView(View bannerView, ViewGroup container) {
        container.addView(bannerView);
    }

    protected boolean shouldShowInterstitialAdWhenApplicationEnterForeground() {
        return !isPaidUser();
    }

    protected boolean shouldPromptToRateAppWhenApplicationEnterForeground() {
        return true;
    }

    protected boolean shouldPromptToRateAppAtLastActivityOnBackPressed() {
        return true;
    }

    public InterstitialAdAdapter getInterstitialAd() {
        return interstitialAd;
    }

    protected void showInterstitialAd() {
        interstitialAd.show(this);
    }

    @Override
    public void onAdLoaded(BannerViewAdapter banner) {
        Log.d(TAG, "banner loaded");
    }

    /** A banner that failed to load is taken out, so its container stays empty. */
    @Override
    public void onAdFailedToLoad(BannerViewAdapter banner, int error) {
        Log.d(TAG, "banner failed to load: " + error);
        if (bannerView == banner) {
            ViewGroup parent = (ViewGroup) bannerView.getParent();
            if (parent != null) {
                parent.removeView(bannerView);
            }
            bannerView.recycle();
            bannerView = null;
        }
    }

    @Override
    public void onAdOpened(BannerViewAdapter banner) {
        Log.d(TAG, "banner opened");
    }

    /** Paid by either of the app's payment paths: a Google Play subscription or Alipay. */
    private boolean isPaidUser() {
        return GooglePayManager.getInstance().isIsVip()
                || AliPayCommonConfig.sharedCommonConfig.getProductIsValid(this);
    }
}
