// Stand-in for the Google Mobile Ads listener (obfuscated name a_2), as the app overrides it.
package com.google.android.gms.ads;

public abstract class a_2 {
    /** Ad closed. */
    public abstract void a();

    /** Ad opened. */
    public abstract void b();

    /** Ad loaded. */
    public abstract void c();
}
