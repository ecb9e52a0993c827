/*
 * Fetches, in the background, the list of pictures the alert server holds for the registration in
 * params[0], and turns the response's "images" array into PlaneImage objects, each holding one
 * entry's "url". Any failure, from the connection to a missing key, returns null. A server answer
 * with an empty array returns an empty list, so a caller can tell "no pictures" apart from "could
 * not ask".
 */
package com.dorvenia.planefinder.aircraft;

import android.os.AsyncTask;

import com.dorvenia.planefinder.PlaneFinderApplication;
import com.dorvenia.planefinder.model.PlaneImage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches the list of pictures the server holds for a plane registration. The result is null when
 * the list cannot be fetched or read.
 */
public class PlaneImageListAsyncTask extends AsyncTask<String, Void, ArrayList<PlaneImage>> {

    @Override
    protected ArrayList<PlaneImage> doInBackground(String... params) {
        String address = PlaneFinderApplication.getServerUrl()
                + "/APPAPIDROID/v7/planeimages.php?reg=" + params[0];
        try (InputStream in = new URL(address).openStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies the body in 8 KB chunks until read returns -1 at the end of the stream, so
            // the JSON is parsed only once it is complete.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            // The response must be an object whose "images" array holds objects with a "url"
            // string, or the catch below turns the whole result into null.
            JSONArray images = new JSONObject(body.toString("UTF-8")).getJSONArray("images");
            ArrayList<PlaneImage> result = new ArrayList<PlaneImage>();
            for (int i = 0; i < images.length(); i++) {
                result.add(new PlaneImage(images.getJSONObject(i).getString("url")));
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
