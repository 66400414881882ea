// Stand-in for the Google Mobile Ads banner view (obfuscated name i), as an SDK in test mode:
// no network; loading shows a "Test ad" banner of the set size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class i extends FrameLayout {
    private d_2 size;
    private String unitId;

    public i(Context context) {
        super(context);
    }

    public void setAdSize(d_2 size) {
        this.size = size;
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    /** Loads an ad. */
    public void a(c_2 request) {
        if (size == null || unitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loading an ad.");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            float dp = getResources().getDisplayMetrics().density;
            TextView banner = new TextView(getContext());
            banner.setText("Test ad");
            banner.setGravity(Gravity.CENTER);
            banner.setBackgroundColor(Color.LTGRAY);
            removeAllViews();
            addView(banner, new LayoutParams((int) (size.width * dp), (int) (size.height * dp)));
        });
    }
}
