package com.facebook.ads;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the ad SDK's interstitial ad (served, but its code is a Dalvik dex that can't load
 * here). There is no ad network, so a load ends in the listener's error callback, posted to the
 * main thread; nothing is ever shown.
 */
public class InterstitialAd implements Ad {
    private final Handler mainHandler;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public void loadAd() {
        mainHandler.post(new Runnable() {
            public void run() {
                if (listener != null)
                    listener.onError(InterstitialAd.this, new AdError());
            }
        });
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    /** Shows the ad: none was loaded, so nothing shows. */
    public void show() {
    }
}
