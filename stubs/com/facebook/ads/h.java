package com.facebook.ads;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the ad SDK's interstitial ad (not served here). There is no ad network, so a load
 * ends in the listener's error callback, posted to the main thread; nothing is ever shown.
 */
public class h implements a_2 {
    private final Handler mainHandler;
    private j listener;

    public h(Context context, String placementId) {
        mainHandler = new Handler(context.getMainLooper());
    }

    /** Loads the ad. */
    public void a() {
        mainHandler.post(new Runnable() {
            public void run() {
                if (listener != null)
                    listener.a(h.this, new b());
            }
        });
    }

    public void a(j listener) {
        this.listener = listener;
    }

    /** Destroys the ad. */
    public void b() {
        listener = null;
    }

    /** Shows the ad: none was loaded, so nothing shows. */
    public void c() {
    }
}
