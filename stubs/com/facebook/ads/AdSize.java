package com.facebook.ads;

/**
 * Stand-in for the ad SDK (served, but its code is a Dalvik dex that can't load here): the size of
 * a banner.
 */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
