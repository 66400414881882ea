// Stand-in for the Facebook Audience Network interstitial listener (obfuscated name i).
package com.facebook.ads;

public interface i extends d {
    /** Interstitial shown. */
    void d(a_2 ad);

    /** Interstitial dismissed. */
    void e(a_2 ad);
}
