// Stand-in for the Facebook Audience Network interstitial ad (obfuscated name g), as an SDK in
// test mode: no network; loading posts the loaded callback, showing opens a test dialog.
package com.facebook.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class g implements a_2 {
    private final Context context;
    private i listener;
    private boolean loaded;

    public g(Context context, String placementId) {
        this.context = context;
    }

    public void a(i listener) {
        this.listener = listener;
    }

    /** Loads the ad. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) {
                listener.a(this);
            }
        });
    }

    /** Whether an ad is loaded and not yet shown. */
    public boolean b() {
        return loaded;
    }

    /** Shows the loaded ad once. */
    public void c() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Test ad")
                .setMessage("Test interstitial ad")
                .setPositiveButton("Close", null)
                .create();
        dialog.setOnDismissListener(x -> {
            if (listener != null) {
                listener.e(this);
            }
        });
        dialog.show();
        if (listener != null) {
            listener.d(this);
            listener.c(this);
        }
    }
}
