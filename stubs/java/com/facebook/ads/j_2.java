package com.facebook.ads;

/**
 * Stand-in for the ad network's interstitial listener, which is not served. The stand-in ad only
 * ever calls a(ad, error).
 */
public interface j_2 {
    void b(a_2 ad);

    /** The ad is loaded. */
    void a(a_2 ad);

    /** The ad could not be loaded. */
    void a(a_2 ad, c_2 error);

    void c(a_2 ad);

    void d(a_2 ad);

    void e(a_2 ad);
}
