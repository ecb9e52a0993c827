/*
 * Last step of the image path: when the picture download finishes, it shows the alert notification
 * with that bitmap and releases the latch that onMessageReceived waits on.
 */
package com.dorvenia.planefinder.gcm;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.dorvenia.planefinder.aircraft.ImageAsyncTask;

class ImageDownloader extends ImageAsyncTask {
    final ImageListLoader loader;

    ImageDownloader(ImageListLoader loader, LruCache<String, Bitmap> imageCache, Integer height, Integer width) {
        super(imageCache, height, width);
        this.loader = loader;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        loader.service.showNotification(loader.bundle, result);
        loader.shown.countDown();
    }

}
