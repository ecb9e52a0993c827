/*
 * Receives push data messages and turns each into a high-importance alert notification, optionally
 * with a plane picture. onMessageReceived either shows the notification directly or starts
 * ImageListLoader and blocks on its latch until the loader or ImageDownloader has called
 * showNotification. showNotification creates the channel, loads the alert type arrays that
 * getAlertTypeName reads, and posts the notification with the alert type as its id. New tokens are
 * registered with the server, stored, and announced on the event bus.
 */
package com.dorvenia.planefinder.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dorvenia.planefinder.PlaneMapActivity;
import com.dorvenia.planefinder.R;
import com.dorvenia.planefinder.events.EventBus;
import com.dorvenia.planefinder.events.TokenEvent;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private NotificationManager notificationManager;
    private String[] alertTypeOptions;
    private String[] alertTypeIds;

    private void createAlertChannel() {
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android 8.0; on older releases the sound and lights set on the
        // builder in showNotification apply instead.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
        /* Create or update. */
            NotificationChannel channel = new NotificationChannel("pf_alerts",
                    "Plane Finder Alerts",
                    NotificationManager.IMPORTANCE_HIGH);

            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            channel.enableVibration(true);

            AudioAttributes att = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .build();

            channel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.pf_alert),att);
            channel.setVibrationPattern(new long[]{ 100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(channel);

        }
    }

    private String getAlertTypeName(int alertType) {

        int pos=0;
        // alertTypeIds and alertTypeOptions are parallel arrays loaded in showNotification, which
        // must run first. If the type's id string sits at index 2 of the ids, index 2 of the
        // options is returned.
        for(String id : alertTypeIds) {
            if(id.equals(String.valueOf(alertType))) {
                return alertTypeOptions[pos];
            }
            pos++;
        }

        /* Unknown fall back to app name */
        return getString(R.string.app_name);
    }

    public static void handleNewToken(Context context, String registrationId) {

        Log.e("GCM", "New Token: " + registrationId);

        // Runs the blocking server calls on the calling thread. It always reports 7700 alerts as
        // enabled and, with no deleted alert, syncs the stored list. The token is stored only
        // after these calls return.
        GcmManager.registerWithServer(context, registrationId, true, null);

        GcmManager.storeRegistrationId(context, registrationId);

        /* Broadcast that we have a new token. */
        EventBus.getInstance().post(new TokenEvent(true));
    }

    final void showNotification(Bundle bundle, Bitmap bitmap) {

        createAlertChannel();

        alertTypeOptions = getResources().getStringArray(R.array.alert_type_options);
        alertTypeIds = getResources().getStringArray(R.array.alert_type_id);

        int alertType = -1;
        try {
            // Integer.valueOf also throws NumberFormatException for null, so a missing field
            // leaves -1 as well.
            alertType = Integer.valueOf(bundle.getString("alerttype"));
        }catch(NumberFormatException e) {
            /* Keep -1 for a missing or invalid type. */
        }

        String alert = bundle.getString("alerttext");
        String adsHex = bundle.getString("adshex");

        String title = getAlertTypeName(alertType) + " " + getString(R.string.alert);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent mainIntent = new Intent(this, PlaneMapActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.putExtra("adshex_link", adsHex);
        // The alert type is both the request code and, below, the notification id, so a new alert
        // of the same type replaces the one shown. FLAG_CANCEL_CURRENT makes the replacement
        // PendingIntent carry the new adshex extra.
        PendingIntent contentIntent = PendingIntent.getActivity(this, alertType, mainIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setColor(getResources().getColor(R.color.accent));
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        mBuilder.setSmallIcon(R.drawable.ic_stat_alert);
        mBuilder.setContentTitle(title);
        NotificationCompat.BigTextStyle bstyle = new NotificationCompat.BigTextStyle();
        bstyle.bigText(alert);
        mBuilder.setStyle(bstyle);
        mBuilder.setTicker(alert);
        mBuilder.setLights(Color.rgb(0, 0, 255), 1000, 1000);
        mBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.pf_alert));
        mBuilder.setAutoCancel(true);
        mBuilder.setChannelId("pf_alerts");

        mBuilder.setContentText(alert);

        /* Load image if we have one! */
        if(bitmap != null) {
            // Replaces the big-text style with the picture and keeps the alert text as the
            // summary.
            NotificationCompat.BigPictureStyle bs = new NotificationCompat.BigPictureStyle();
            bs.bigPicture(bitmap);
            bs.setSummaryText(alert);
            mBuilder.setStyle(bs);
        }

        mBuilder.setContentIntent(contentIntent);

        notificationManager.notify(alertType, mBuilder.build());
    }

    /**
     * Called when message is received.
     *
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {

        /*
         * Check if message contains a data payload.
         */
        if (message.getData().size() > 0) {

            /*
             * Extract payload bundle.
             */
            Bundle bundle = message.toIntent().getExtras();

            String alertReg = bundle.getString("alertreg");
            // Any value other than 0 takes the image path; a missing field defaults to 0.
            int hasImage = Integer.parseInt( bundle.getString("alertimage", "0") );

            if(hasImage == 0) {
                showNotification(bundle, null);
            } else {
                ImageListLoader loader = new ImageListLoader(this, bundle);
                loader.execute(alertReg);
                // The message is handled only once the notification is shown, so it waits for
                // both steps.
                try {
                    // Blocks this handler's thread until one of the two countDown calls runs. An
                    // interruption restores the flag and returns without waiting further.
                    loader.shown.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }

        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        handleNewToken(getBaseContext(), token);
    }

}
