// Stand-in for the image loader the app calls as g_2 (Glide-like chain): shows the placeholder
// at once, then the image read from an http(s) URL or a file path on a background thread.
package com.b.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class g_2 {
    // The latest request of each view (main thread only), so a late image never lands on a
    // view that has since been given another one.
    private static final Map<ImageView, Object> latest = new WeakHashMap<>();

    private g_2() {
    }

    public static g_2 a(Activity activity) {
        return new g_2();
    }

    public static g_2 b(Context context) {
        return new g_2();
    }

    public Request a(String source) {
        return new Request(source);
    }

    public static class Request {
        private final String source;
        private int placeholder;
        private boolean centerCrop;
        private boolean fade;

        Request(String source) {
            this.source = source;
        }

        /** Crops the image to fill the view. */
        public Request a() {
            centerCrop = true;
            return this;
        }

        /** Fades the image in when it arrives. */
        public Request h() {
            fade = true;
            return this;
        }

        /** Shows the image without fading. */
        public Request c() {
            fade = false;
            return this;
        }

        public Request a(int placeholderRes) {
            placeholder = placeholderRes;
            return this;
        }

        public void a(final ImageView view) {
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            }
            final Object token = new Object();
            latest.put(view, token);
            if (source == null || source.isEmpty()) {
                return;
            }
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                final Bitmap bitmap = load(source);
                main.post(() -> {
                    if (bitmap != null && latest.get(view) == token) {
                        show(view, bitmap);
                    }
                });
            }).start();
        }

        private void show(ImageView view, Bitmap bitmap) {
            if (centerCrop) {
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            view.setImageBitmap(bitmap);
            if (fade) {
                view.setAlpha(0f);
                view.animate().alpha(1f).setDuration(200);
            }
        }
    }

    /** The decoded image, or null when it cannot be read. */
    static Bitmap load(String source) {
        try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            }
            File file = new File(source.startsWith("file:") ? Uri.parse(source).getPath() : source);
            if (!file.isFile()) {
                return null;
            }
            // Large photos are read at a reduced size, at most about 1024 pixels a side.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
