// Stand-in for the Google Mobile Ads banner size (obfuscated name d_2), in dp.
package com.google.android.gms.ads;

public class d_2 {
    final int width;
    final int height;

    public d_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
