package com.facebook.ads;

/**
 * Stand-in for the ad SDK (not served here): the size of a banner.
 */
public class AdSize {
    public static final AdSize c = new AdSize();
}
