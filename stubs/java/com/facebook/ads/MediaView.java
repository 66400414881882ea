// Stand-in for the Facebook Audience Network MediaView, for use in layouts: shows the native
// ad's test media (its colour).
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(l ad) {
        setBackgroundColor(ad.d().color);
    }
}
