package com.dorvenia.planefinder.aircraft;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Downloads one plane picture, or takes it from the image cache. The result is null when the
 * download or the decoding fails.
 */
public class ImageAsyncTask extends AsyncTask<String, Void, Bitmap> {

    /** Picture downloads run beside each other, apart from AsyncTask's serial queue. */
    public static final Executor IMAGE_TASK_THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(3);

    private final LruCache<String, Bitmap> cache;
    private final Integer height;
    private final Integer width;

    /**
     * @param height with width, the size the picture is scaled to; null keeps its own size
     * @param width  with height, the size the picture is scaled to; null keeps its own size
     */
    public ImageAsyncTask(LruCache<String, Bitmap> cache, Integer height, Integer width) {
        this.cache = cache;
        this.height = height;
        this.width = width;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        String url = params[0];
        // The cache is keyed by URL alone, so a picture cached at one size comes back unchanged to
        // a task that asks for another size.
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        // Any failure here, such as a malformed URL or a read error, gives null instead of an
        // exception.
        try (InputStream in = new URL(url).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
        // decodeStream returns null for bytes it cannot decode, and nothing is cached then.
        if (bitmap == null) {
            return null;
        }
        // Both sizes are needed; with only one of them set, the picture keeps its own size.
        if (height != null && width != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        cache.put(url, bitmap);
        return bitmap;
    }
}
