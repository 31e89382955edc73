package com.facebook.ads;

/**
 * Stand-in for the ad SDK (served, but its code is a Dalvik dex that can't load here, and no ad
 * network is reached): an ad, as handed to a listener.
 */
public interface Ad {
}
