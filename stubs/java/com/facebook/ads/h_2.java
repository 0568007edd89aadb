package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the ad network's interstitial ad, which is not served: it never has an ad to show
 * and says so through the listener's error call when asked to load one.
 */
public class h_2 implements a_2 {
    private j_2 listener;

    public h_2(Context context, String placementId) {
    }

    /** Sets the listener. */
    public void a(j_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad: there is none, so the listener hears of an error. */
    public void a() {
        if (listener != null) listener.a(this, new c_2(1001, "No fill"));
    }

    /** Whether an ad is loaded: never. */
    public boolean b() {
        return false;
    }

    /** Shows the loaded ad: there is none. */
    public void c() {
    }
}
