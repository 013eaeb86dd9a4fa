/*
 * Keeps one loader that downloads images on a three-thread pool and sets them on the main thread.
 * Each load first shows the placeholder, then records the URL the view is waiting for. A worker
 * downloads and decodes the image, rounding it if asked, and posts it back. It is set only if the
 * view is still waiting for that same URL. Because of this, a row that was reused, or a later call
 * on the same view, is not overwritten by an older result.
 */
package com.lanvatra.wtp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into image views: the placeholder shows at once, the image is fetched
 * and decoded on a background thread and set on the main thread, rounded when asked.
 */
public class ImageLoader {
    private static ImageLoader instance;
    /**
     * At most three downloads run at once, and further loads wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The URL each view waits for; a reused list row only shows its latest one. */
    private final Map<ImageView, String> pending = new WeakHashMap<>();

    /**
     * The context is not used. Only the first call creates the loader.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void load(String url, SimpleDraweeView view) {
        loadInternal(url, view, 0, 0, false);
    }

    public void loadWithPlaceholder(String url, SimpleDraweeView view, int placeholderRes) {
        loadInternal(url, view, 0, placeholderRes, false);
    }

    /**
     * Dropping the pending entry stops an in-flight download from later replacing this resource.
     */
    public void loadDefault(int res, SimpleDraweeView view) {
        pending.remove(view);
        view.setImageResource(res);
    }

    /** Keeps the image's aspect ratio: the view sizes itself to the loaded image. */
    public void loadWithAspectRatio(String url, SimpleDraweeView view, int placeholderRes) {
        // Set before loading so the view's bounds follow the bitmap once it arrives.
        view.setAdjustViewBounds(true);
        loadInternal(url, view, 0, placeholderRes, false);
    }

    public void loadWithRadius(String url, SimpleDraweeView view, int cornerPx) {
        loadInternal(url, view, cornerPx, 0, false);
    }

    public void loadCircle(String url, SimpleDraweeView view) {
        loadInternal(url, view, 0, 0, true);
    }

    /** placeholderRes 0 means none; circle crops the image to a centred circle. */
    public void loadInternal(final String url, final SimpleDraweeView view, final int cornerPx,
                             int placeholderRes, final boolean circle) {
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
        // With no URL, the view keeps the placeholder or its current image. Any earlier pending
        // load for it is cancelled.
        if (TextUtils.isEmpty(url)) {
            pending.remove(view);
            return;
        }
        // Replaces any earlier URL for this view, so results of older loads fail the check when
        // they arrive.
        pending.put(view, url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Downloading and rounding both happen on the worker thread. Only the finished
                // bitmap reaches the main thread.
                final Bitmap bitmap = round(download(url), cornerPx, circle);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed download (null) is ignored and leaves the pending entry in
                        // place, so the placeholder stays. A bitmap for an outdated URL is
                        // dropped.
                        if (bitmap != null && url.equals(pending.get(view))) {
                            pending.remove(view);
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Any failure is logged and returns null. The stream is closed and the connection disconnected
     * in both cases. decodeStream can also return null for data it cannot decode.
     */
    private static Bitmap download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            CommonUtils.printLog("image load failed " + url + ": " + e);
            return null;
        }
    }

    /**
     * For a circle, the centred square is cut out first. For example, with a 200×100 image, the
     * crop is 100×100 starting at x=50, and the radius is 50.
     */
    private static Bitmap round(Bitmap source, int cornerPx, boolean circle) {
        if (source == null || (cornerPx <= 0 && !circle)) {
            return source;
        }
        if (circle) {
            int size = Math.min(source.getWidth(), source.getHeight());
            source = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        }
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = circle ? source.getWidth() / 2f : cornerPx;
        // The clamped shader fills the rounded rectangle with the source. Corners outside it stay
        // transparent in the ARGB_8888 output.
        new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return output;
    }
}
