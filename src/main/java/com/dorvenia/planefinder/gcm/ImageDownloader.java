package com.dorvenia.planefinder.gcm;

import android.graphics.Bitmap;

import com.dorvenia.planefinder.aircraft.ImageAsyncTask;
import f.a.a.a.a_2;

/**
 * Second stage; a null bitmap from a failed download still shows the notification, just without
 * the picture.
 */
class ImageDownloader extends ImageAsyncTask {
    final ImageListLoader loader;

    ImageDownloader(ImageListLoader loader, a_2 imageCache, Integer height, Integer width) {
        super(imageCache, height, width);
        this.loader = loader;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        loader.service.showNotification(loader.bundle, result);
    }


};
