// Stand-in for the Facebook Audience Network native ad (obfuscated name l), as an SDK in test
// mode: no network; loading posts the loaded callback on the main thread with test texts.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class l implements a_2 {
    private final Image icon = new Image(0xFF4267B2);
    private final List<View> registered = new ArrayList<>();
    private d listener;

    public l(Context context, String placementId) {
    }

    public void a(d listener) {
        this.listener = listener;
    }

    /** Loads the ad. */
    public void b() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.a(this);
            }
        });
    }

    /** Unregisters the views given to a(View, List). */
    public void s() {
        for (View view : registered) {
            view.setOnClickListener(null);
        }
        registered.clear();
    }

    public String f() {
        return "Test ad";
    }

    public String g() {
        return "This is a test ad.";
    }

    public String h() {
        return "Learn more";
    }

    public String i() {
        return "Sponsored";
    }

    public Image d() {
        return icon;
    }

    public static void a(Image image, ImageView view) {
        view.setImageDrawable(image == null ? null : new ColorDrawable(image.color));
    }

    /** Makes the given views report clicks to the listener; logs the impression. */
    public void a(View container, List<View> clickableViews) {
        s();
        for (View view : clickableViews) {
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.b(this);
                }
            });
            registered.add(view);
        }
        if (listener != null) {
            listener.c(this);
        }
    }

    /** The ad's icon: a plain colour in test mode. */
    public static class Image {
        final int color;

        Image(int color) {
            this.color = color;
        }
    }
}
