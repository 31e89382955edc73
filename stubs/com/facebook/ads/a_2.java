package com.facebook.ads;

/**
 * Stand-in for the ad SDK (not served here, and no ad network is reached): an ad, as handed to a
 * listener.
 */
public interface a_2 {
}
