/*
 * Looks up a plane's image list, then either downloads its first image or, with no images, shows
 * the notification without a picture. The latch is counted down once on either path: here when
 * there are no images, or in ImageDownloader after the download.
 */
package com.dorvenia.planefinder.gcm;

import android.os.Bundle;

import com.dorvenia.planefinder.PlaneFinderApplication;
import com.dorvenia.planefinder.aircraft.ImageAsyncTask;
import com.dorvenia.planefinder.aircraft.PlaneImageListAsyncTask;
import com.dorvenia.planefinder.model.PlaneImage;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

class ImageListLoader extends PlaneImageListAsyncTask {
    final MyFirebaseMessagingService service;
    final Bundle bundle;
    /** Counted down once the notification is shown, with or without the picture. */
    final CountDownLatch shown = new CountDownLatch(1);

    ImageListLoader(MyFirebaseMessagingService service, Bundle bundle) {
        super();
        this.service = service;
        this.bundle = bundle;
    }
    @Override
    protected void onPostExecute(ArrayList<PlaneImage> result) {
        // A null result is handled like an empty list.
        if(result != null && result.size() > 0) {
            ImageDownloader downloader = new ImageDownloader(this, PlaneFinderApplication.getImageCache(),null, null );
            downloader.executeOnExecutor(ImageAsyncTask.IMAGE_TASK_THREAD_POOL_EXECUTOR, result.get(0).getUrl());
        } else {
            service.showNotification(bundle, null);
            shown.countDown();
        }
    }
}
