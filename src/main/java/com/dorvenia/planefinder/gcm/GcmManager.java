package com.dorvenia.planefinder.gcm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dorvenia.planefinder.events.EventBus;
import com.dorvenia.planefinder.events.TokenEvent;
import com.dorvenia.planefinder.model.Alert;
import com.dorvenia.planefinder.model.AlertList;
import com.dorvenia.planefinder.utils.PreferenceStore;

/**
 * Handles registering and syncing google cloud messaging registration
 * and alerts with the our server.
 */
public class GcmManager {
    /**
     * 9000 is the request code the activity sees in onActivityResult after the Play services error
     * dialog is closed.
     */
    public static boolean isGooglePlayServicesAvailable(Activity activity) {

        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

        // If Google Play services is available
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            // Get the error dialog from Google Play services
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode,
                        activity, 9000);
                dialog.show();

            } else {
                Log.i("GCM", "This device is not supported.");
            }
            return false;
        }
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is stored with the registration id and sent to the server as
            // "appversion".
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * True only if at least one stored alert is a 7700 alert and also enabled; no stored list
     * gives false.
     */
    public static boolean hasActive7700Alert(Context context) {
        PreferenceStore store = PreferenceStore.open(context,
                "com.dorvenia.planefinder.alerts", Context.MODE_PRIVATE);
        AlertList alertList = store.getObject("pref_alert_list",
                AlertList.class);

        if(alertList != null && alertList.getAlerts() != null) {
            for(Alert alert : alertList.getAlerts()) {
                if(alert.is7700Alert() && alert.isEnabled()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Blocks for up to several retries with sleeps, so it must run off the main thread. Always
     * returns true, whatever the server calls returned.
     */
    public static boolean registerWithServer(Context context, String regId, boolean has7700Alerts, Alert deletedAlert) {

        /* Let the server know we have a token. */
        GcmServerClient.registerDevice(context, regId, has7700Alerts);

        /* If we just deleted an Alert on server, we must use this to do a delete on alert. */
        if(deletedAlert == null) {
            /* Just sync the alerts we have stored every time. */
            GcmServerClient.syncAlerts(context, regId);
        } else {
            /* Disable the given alert. */
            GcmServerClient.disableAlerts(context, regId, deletedAlert);
        }

        return true;
    }

    public static void storeRegistrationId(Context context, String regId) {
        SharedPreferences prefs = getPreferences(context);
        int appVersion = GcmManager.getAppVersionCode(context);
        Log.i("GCM", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        // commit writes synchronously; the caller is already off the main thread.
        editor.commit();
    }

    /**
     * Any exception is turned into a log message; the TokenEvent is posted even on failure.
     */
    public static void registerAsync(final Context context, final String regId, final boolean has7700, final Alert deletedAlert) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    /* Let the server know we have a token. */
                    GcmManager.registerWithServer(context, regId, has7700, deletedAlert);

                } catch (Exception ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {

                /* Broadcast that we have a new token. */
                EventBus.getInstance().post(new TokenEvent(true));

                Log.d("GCM", msg);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("com.dorvenia.planefinder.gcm", Context.MODE_PRIVATE);
    }
}
