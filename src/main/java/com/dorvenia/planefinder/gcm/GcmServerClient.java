/*
 * Sends the device's messaging token and its alert list to the alert server as HTTP form POSTs.
 * Each of registerDevice, disableAlerts and syncAlerts builds a parameter map and hands it to
 * postForm, which joins it into a body for postData. Each retries a failed post up to five times
 * with doubling sleeps, so a call can block its thread for tens of seconds. syncAlerts also writes
 * server ids and server-only alerts back into the stored alert list.
 */
package com.dorvenia.planefinder.gcm;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import com.dorvenia.planefinder.PlaneFinderApplication;
import com.dorvenia.planefinder.model.Alert;
import com.dorvenia.planefinder.model.AlertList;
import com.dorvenia.planefinder.utils.PreferenceStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class used to register the device and sync alerts with the alert server.
 */
public final class GcmServerClient {

    /**
     * Shared by all calls; it adds 0 to 999 ms of jitter to each method's first retry delay.
     */
    private static final Random random = new Random();

    /**
     * Issue a POST request to the server.
     *
     * @param endpoint POST address.
     * @param params request parameters.
     *
     * @throws IOException propagated from POST.
     */
    private static String postForm(String endpoint, Map<String, String> params)
            throws IOException {
        // Builds key=value pairs joined by '&', with no separator after the last pair, so an empty
        // map gives an empty body. Pairs come in the map's iteration order, which for a HashMap is
        // not the insertion order.
        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        /* constructs the POST body using the parameters */
        while (iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();
            bodyBuilder.append(param.getKey()).append('=')
                    .append(param.getValue());
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        String body = bodyBuilder.toString();
        return postData(endpoint, body);
    }

    private static void logServerEvent(String msg) {
        /* No-op. */
    }

    // Method to Send data to HTTP Server
    private static String postData(String endpoint, String data) throws IOException {
        URL url;
        try {
            // A bad URL becomes an unchecked IllegalArgumentException. The retry loops catch only
            // IOException, so it is not retried and it reaches the caller.
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }

        // Here we are preparing for our data to be send
        Log.v("GCM", "Posting '" + data + "' to " + url);
        byte[] bytes = data.getBytes();
        HttpURLConnection conn = null;
        try {

            /* This is the connection to the server. */
            OkUrlFactory fact = new OkUrlFactory(new OkHttpClient());
            conn = fact.open(url);

            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // The declared length must match the bytes written below, which is why the body is
            // encoded before the connection is opened.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");

            // post the request
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();

            // send the request
            int status = conn.getResponseCode();

            // check for the HTTP_OK
            if (status != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 surfaces as an IOException, which callers retry like a
                // network failure.
                throw new IOException("Post failed with error code " + status);
            } else {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()), 8192);
                StringBuilder resultBuilder = new StringBuilder();
                String line;
                // Each line gets a trailing newline, so a one-line body 'x' comes back as 'x\n'
                // and an empty body as an empty string.
                while ((line = br.readLine()) != null) {
                    resultBuilder.append(line);
                    resultBuilder.append("\n");
                }
                return resultBuilder.toString();
            }

        } finally {
            // Releases the connection whether the post returned or threw; conn is still null only
            // if opening it failed.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    static boolean registerDevice(Context context, String regId, boolean has7700) {
        Log.i("GCM", "registering device (regId = " + regId + ")");
        String serverUrl = PlaneFinderApplication.getServerUrl() + "/APPAPIDROID/v7/GCM/registerGCM.php";

        Map<String, String> params = new HashMap<String, String>();
        // Sent fields are the token, the app's version code, and enabled7700 as 1 or 0.
        params.put("registrationID", regId);
        int appVersion = GcmManager.getAppVersionCode(context);
        params.put("appversion", String.valueOf(appVersion));
        params.put("enabled7700", has7700 ? "1" : "0" );

        // Retry example with a first delay of 2500 ms: failures on attempts 1 to 4 sleep 2500,
        // 5000, 10000 and 20000 ms, 37.5 s in total. The fifth failure breaks out without
        // sleeping. The other two methods use the same schedule.
        long backoff = 2000 + random.nextInt(1000);

        for (int i = 1; i <= 5; i++) {

            Log.d("GCM", "Attempt #" + i + " to register");

            try {
                logServerEvent("server_registering");
                postForm(serverUrl, params);
                logServerEvent("server_registered");
                return true;
            } catch (IOException e) {
                Log.e("GCM", "Failed to register on attempt " + i, e);

                // There is no sleep after the last attempt; leaving the loop returns false.
                if (i == 5) {
                    break;
                }

                try {
                    Log.d("GCM", "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    Log.d("GCM", "Thread interrupted: abort remaining retries!");
                    // Restores the interrupt flag so the caller can still see the interruption,
                    // and skips the remaining attempts.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }

        logServerEvent("server_register_error");

        return false;
    }

    static boolean disableAlerts(Context context, String regId, Alert deletedAlert) {
        Log.i("GCM", "disabling alert (regId = " + regId + ")");
        String serverUrl = PlaneFinderApplication.getServerUrl() + "/APPAPIDROID/v7/GCM/sync_user_alerts.php";

        long backoff = 2000 + random.nextInt(1000);

        for (int i = 1; i <= 5; i++) {
            Log.d("GCM", "Attempt #" + i + " to disable");
            try {
                logServerEvent("server_disabling");
                // The body comes from Alert.getDeleteRequest and goes to the same endpoint that
                // sync uses; the response is ignored.
                postForm(serverUrl, Alert.getDeleteRequest(regId, deletedAlert));
                return true;
            } catch (IOException e) {
                Log.e("GCM", "Failed to disable on attempt " + i, e);
                if (i == 5) {
                    break;
                }
                try {
                    Log.d("GCM", "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    Log.d("GCM", "Thread interrupted: abort remaining retries!");
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }

        logServerEvent("server_disable_error");

        return false;
    }

    static boolean syncAlerts(Context context, String regId) {
        Log.i("GCM", "syncing alerts (regId = " + regId + ")");

        PreferenceStore store = PreferenceStore.open(context,
                "com.dorvenia.planefinder.alerts", Context.MODE_PRIVATE);

        AlertList alertList = store.getObject("pref_alert_list", AlertList.class);
        // Without a stored list nothing is posted and false is returned at once, with no retries.
        if(alertList == null || alertList.getAlerts() == null) {
            Log.e("GCM", "No alerts!");
            return false;
        }

        String serverUrl = PlaneFinderApplication.getServerUrl() + "/APPAPIDROID/v7/GCM/sync_user_alerts.php";

        long backoff = 2000 + random.nextInt(1000);
        for (int i = 1; i <= 5; i++) {
            Log.d("GCM", "Attempt #" + i + " to sync");
            try {
                logServerEvent("server_syncing");
                // The request is rebuilt from the current list on each attempt.
                String response = postForm(serverUrl, Alert.getSyncRequest(regId, alertList.getAlerts()));
                if(response == null) {
                    return false;
                }

                try
                {
                    // Reads an object with an 'alerts' array whose entries carry 'alertid' and
                    // 'alertUUID'. A parse error returns false at once, without retrying and
                    // without saving.
                    JSONObject userAlertsJSONObj= new JSONObject(response);
                    JSONArray jarr = userAlertsJSONObj.getJSONArray("alerts");

                    for (int j=0;j<jarr.length();j++) {
                        String remoteId = jarr.getJSONObject(j).getString("alertid");
                        String uuid = jarr.getJSONObject(j).getString("alertUUID");

                        boolean found = false;
                        // Matching is by UUID. For example, a server entry {alertid 42, alertUUID
                        // u1} sets id 42 on the local alert with UUID u1. Local alerts the server
                        // does not list are kept.
                        for(Alert a : alertList.getAlerts()) {
                            if(uuid.equals(a.getUuid())) {
                                a.setId(remoteId);
                                found = true;
                                break;
                            }
                        }

                        /* Server has an alert we don't have locally... so add it. */
                        if(!found) {
                            // The new alert is built from the whole JSON entry and appended while
                            // later entries are still being matched, so a later entry with the
                            // same UUID finds it.
                            Alert alert = new Alert(jarr.getJSONObject(j));
                            alertList.getAlerts().add(alert);
                        }
                    }
                    // The list is sorted by Alert's natural order, then written back and persisted
                    // by save().
                    Collections.sort(alertList.getAlerts());
                    store.putObject("pref_alert_list", alertList);
                    store.save();

                    logServerEvent("sync ok");

                    return true;
                } catch(JSONException e) {
                    e.printStackTrace();
                    return false;
                }

            } catch (IOException e) {
                Log.e("GCM", "Failed to sync on attempt " + i, e);

                if (i == 5) {
                    break;
                }

                try {
                    Log.d("GCM", "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    Log.d("GCM", "Thread interrupted: abort remaining retries!");
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }

        logServerEvent("server_sync_error");
        return false;
    }
}
