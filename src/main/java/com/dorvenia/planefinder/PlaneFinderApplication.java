package com.dorvenia.planefinder;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Holds the app-wide plane image cache and the alert server's address.
 */
public class PlaneFinderApplication extends Application {

    /**
     * Static so code without a Context can reach it; it stays null until onCreate has run.
     */
    private static LruCache<String, Bitmap> imageCache;

    @Override
    public void onCreate() {
        super.onCreate();
        // Counts entries: the last 32 downloaded plane pictures stay in memory.
        imageCache = new LruCache<String, Bitmap>(32);
    }

    public static LruCache<String, Bitmap> getImageCache() {
        return imageCache;
    }

    /**
     * The system property "planefinder.server", read at each call, points the app at another
     * alert server; without it the production server is used.
     */
    public static String getServerUrl() {
        // Give the address without a trailing slash, because callers append paths that start with
        // one.
        return System.getProperty("planefinder.server", "https://api.flightalerts.example");
    }
}
