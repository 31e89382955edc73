package com.facebook.ads;

/**
 * Stand-in for the ad SDK (served, but its code is a Dalvik dex that can't load here, and no ad
 * network is reached): the listener of an interstitial ad.
 */
public interface InterstitialAdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onInterstitialDisplayed(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
