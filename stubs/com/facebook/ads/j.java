package com.facebook.ads;

/**
 * Stand-in for the ad SDK (not served here, and no ad network is reached): the listener of an
 * interstitial ad.
 */
public interface j {
    /** The ad was loaded. */
    void a(a_2 ad);

    /** The load failed. */
    void a(a_2 ad, b error);

    void b(a_2 ad);

    void c(a_2 ad);

    void d(a_2 ad);

    /** The shown ad was dismissed. */
    void e(a_2 ad);
}
