// Stand-in for the Google Mobile Ads interstitial (obfuscated name h), as an SDK in test mode:
// no network; loading posts the loaded callback, showing opens a test dialog.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class h {
    private final Context context;
    private String unitId;
    private a_2 listener;
    private boolean loaded;

    public h(Context context) {
        this.context = context;
    }

    public void a(String unitId) {
        this.unitId = unitId;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void a(c_2 request) {
        if (unitId == null) {
            throw new IllegalStateException("The ad unit ID must be set before loading an ad.");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) {
                listener.c();
            }
        });
    }

    /** Whether an ad is loaded and not yet shown. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad once; closing it calls the listener's a(). */
    public void b() {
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
                listener.a();
            }
        });
        dialog.show();
        if (listener != null) {
            listener.b();
        }
    }
}
