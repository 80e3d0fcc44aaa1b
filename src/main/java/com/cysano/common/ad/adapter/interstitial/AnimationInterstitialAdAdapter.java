package com.cysano.common.ad.adapter.interstitial;

/**
 * 无操作插页广告
 */
public class AnimationInterstitialAdAdapter {

}
