// A small stand-in for the xUtils3 library (org.xutils), written for this project.
// It holds only what the project's code calls.
package org.xutils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import org.xutils.x;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads an image from "http(s)://...", "assets://name" or a file path into an ImageView. Loading
 * runs on a background thread; the result is set on the main looper.
 */
public final class ImageManager {

    private static final String ASSETS = "assets://";

    private final Executor executor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "xutils-image");
        t.setDaemon(true);
        return t;
    });
    /**
     * Holds at most 32 bitmaps whatever their size, since no sizeOf is given, and nothing is kept
     * on disk. xUtils bounds its memory cache by bytes and also caches images on disk, so here
     * every miss fetches or decodes the image again.
     */
    private final LruCache<String, Bitmap> memCache = new LruCache<>(32);
    /** The URL each view was last asked to show, so a late result for an older URL is dropped. */
    private final Map<ImageView, String> wanted = new WeakHashMap<>();

    public ImageManager() {
    }

    public void bind(ImageView view, String url, ImageOptions options) {
        // A null options throws NullPointerException here, unlike xUtils, which falls back to its
        // default options.
        final String key = url + (options.circular ? "#circle" : "");
        wanted.put(view, key);
        if (options.useMemCache && url != null) {
            Bitmap cached = memCache.get(key);
            if (cached != null) {
                view.setImageBitmap(cached);
                return;
            }
        }
        if (options.loadingDrawableId != 0) {
            view.setImageResource(options.loadingDrawableId);
        }
        if (url == null || url.isEmpty()) {
            deliver(view, key, null, options);
            return;
        }
        executor.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = load(url);
                if (bitmap != null && options.circular) {
                    bitmap = toCircle(bitmap);
                }
            } catch (IOException | RuntimeException e) {
                bitmap = null;
            }
            if (bitmap != null && options.useMemCache) {
                memCache.put(key, bitmap);
            }
            deliver(view, key, bitmap, options);
        });
    }

    private void deliver(ImageView view, String key, Bitmap bitmap, ImageOptions options) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!key.equals(wanted.get(view))) {
                return;
            }
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            } else if (options.failureDrawableId != 0) {
                view.setImageResource(options.failureDrawableId);
            }
        });
    }

    private static Bitmap load(String url) throws IOException {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            try {
                int code = conn.getResponseCode();
                if (code < 200 || code > 299) {
                    return null;
                }
                try (InputStream in = conn.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            } finally {
                conn.disconnect();
            }
        }
        if (url.startsWith(ASSETS)) {
            try (InputStream in = x.app().getAssets().open(url.substring(ASSETS.length()))) {
                return BitmapFactory.decodeStream(in);
            }
        }
        return BitmapFactory.decodeFile(url);
    }

    /** The largest centred circle of the bitmap, the rest transparent. */
    private static Bitmap toCircle(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        if (size <= 0) {
            return source;
        }
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (source.getWidth() != size || source.getHeight() != size) {
            Matrix shift = new Matrix();
            shift.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
            shader.setLocalMatrix(shift);
        }
        paint.setShader(shader);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return out;
    }
}
