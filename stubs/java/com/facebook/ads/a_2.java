package com.facebook.ads;

/** Stand-in for the ad network's ad type, which is not served: the ad that a listener call is about. */
public interface a_2 {
}
