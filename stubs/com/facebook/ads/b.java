package com.facebook.ads;

/**
 * Stand-in for the ad SDK (not served here, and no ad network is reached): the error that a failed
 * load hands to its listener.
 */
public class b {
}
