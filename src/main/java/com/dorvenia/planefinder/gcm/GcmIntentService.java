/*
 * Turns a received cloud message into a system notification about a plane alert. Work queued by
 * dispatch arrives in onHandleWork on a background thread. If the "alertimage" extra is non-zero,
 * the thread blocks while two chained AsyncTasks first look up the plane's images and then fetch
 * the first one. showAlert then builds the notification, with a picture when a bitmap is
 * available. getAlertTypeName maps the numeric "alerttype" extra to a display name through two
 * parallel string arrays that showAlert loads before calling it.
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

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dorvenia.planefinder.PlaneFinderApplication;
import com.dorvenia.planefinder.PlaneMapActivity;
import com.dorvenia.planefinder.R;
import com.dorvenia.planefinder.aircraft.ImageAsyncTask;
import com.dorvenia.planefinder.aircraft.PlaneImageListAsyncTask;
import com.dorvenia.planefinder.model.PlaneImage;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Each alert type gets one notification slot, keyed by the parsed alert type number.
 */
public class GcmIntentService extends JobIntentService {

    private NotificationManager notificationManager;
    /**
     * Parallel to alertTypeIds: the entry at index i is the display name for the id at index i.
     */
    private String[] alertTypeOptions;
    private String[] alertTypeIds;

    public static void dispatch(Context context, Intent intent) {
        // JobIntentService requires every enqueue for this service to use the same job id, so 1000
        // must stay fixed.
        GcmIntentService.enqueueWork(context, GcmIntentService.class, 1000, intent);
    }


    @Override
    protected void onHandleWork(Intent intent) {

        final Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {

            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                final String alertReg = extras.getString("alertreg");
                final int hasImage = Integer.parseInt(extras.getString("alertimage", "0"));

                // With no image requested, the alert is shown straight away on this worker thread
                // and nothing waits.
                if ( hasImage == 0 )
                    showAlert(extras, null);
                else {
                    // The work is done only once the alert is shown, so it waits for both tasks.
                    final CountDownLatch shown = new CountDownLatch(1);
                    // Look up the plane's images first, then download the first one for the notification
                    new PlaneImageListAsyncTask() {
                        // Runs on the main thread while the worker thread stays blocked in await
                        // below, so the latch is what ties the two together.
                        @Override
                        protected void onPostExecute(ArrayList<PlaneImage> imageList) {
                            // A null or empty image list falls back to a text-only alert.
                            if ( imageList != null && imageList.size() > 0 ) {
                                // Only the first image's URL is fetched, on the shared image pool,
                                // through the application image cache.
                                new ImageAsyncTask(PlaneFinderApplication.getImageCache(), null, null) {
                                    @Override
                                    protected void onPostExecute(Bitmap bitmap) {
                                        // The bitmap may be null, and showAlert then keeps the
                                        // text style.
                                        showAlert(extras, bitmap);
                                        // Counting down only after the notification is posted
                                        // means onHandleWork cannot return before the alert
                                        // exists.
                                        shown.countDown();
                                    }
                                }.executeOnExecutor(ImageAsyncTask.IMAGE_TASK_THREAD_POOL_EXECUTOR, imageList.get(0).getUrl());

                            }
                            else {
                                showAlert(extras, null);
                                shown.countDown();
                            }
                        }

                    }.execute(alertReg);
                    try {
                        shown.await();
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and carries on, so the wake lock release
                        // below still runs.
                        Thread.currentThread().interrupt();
                    }

                }

            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);

    }

    /**
     * Called for every alert. Re-creating an existing channel id does not change its sound, lights
     * or vibration, so these settings apply only where the channel did not exist yet.
     */
    private void createAlertChannel() {
        NotificationManager notMan = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O onward. Older versions use the sound and lights set
        // on the builder in showAlert.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("pf_alerts", "Plane Finder Alerts", NotificationManager.IMPORTANCE_HIGH);
            // Configure the notification channel.
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(true);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .build();
            notificationChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/"
                            + R.raw.accelerate_cascade),
                    audioAttributes);
            // Values are milliseconds alternating wait and vibrate, starting with a wait: 100 off,
            // 200 on, 300 off, 400 on, and so on.
            long[] mVibratePattern = new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400};
            notificationChannel.setVibrationPattern(mVibratePattern);
            notMan.createNotificationChannel(notificationChannel);
        }
    }

        private void showAlert(Bundle extras, Bitmap planeImgBitmap)
        {
            createAlertChannel();
            // The arrays are reloaded here because getAlertTypeName reads them and depends on this
            // running first.
            alertTypeOptions = getResources().getStringArray(R.array.alert_type_options);
            alertTypeIds = getResources().getStringArray(R.array.alert_type_id);
            int alertType = -1;
            try {
                // A missing or non-numeric "alerttype" makes valueOf throw NumberFormatException,
                // leaving -1.
                alertType = Integer.valueOf(extras.getString("alerttype"));
            } catch (NumberFormatException ne) {
            }

            String message = extras.getString("alerttext");
            String adsHex = extras.getString("adshex");
            String title = getAlertTypeName(alertType) + " " + getString(R.string.alert);

            notificationManager = (NotificationManager)
                    this.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent notificationIntent = new Intent(this, PlaneMapActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtra("adshex_link", adsHex);
            // The alert type is the request code, and FLAG_CANCEL_CURRENT replaces any earlier
            // intent of the same type. Two type-3 alerts share one intent, which then carries the
            // newer adshex, while type 3 and type 5 alerts keep separate intents.
            PendingIntent intent = PendingIntent.getActivity(this, alertType, notificationIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setColor(getResources().getColor(R.color.accent))
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setSmallIcon(R.drawable.ic_stat_alert)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setTicker(message)
                    .setLights(Color.rgb(0, 0, 255), 1000, 1000)
                    .setSound(Uri.parse("android.resource://" + getPackageName() + "/"
                            + R.raw.accelerate_cascade))
                    .setAutoCancel(true)
                    .setChannelId("pf_alerts")
                    .setContentText(message);

            if ( planeImgBitmap != null)
            {
                // Replaces the BigTextStyle set above, so the message moves into the summary text
                // under the picture.
                builder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(planeImgBitmap)
                                .setSummaryText(message));
            }

            builder.setContentIntent(intent);
            // Using the alert type as the id means a new alert of the same type replaces the old
            // notification. All unparsable types share id -1.
            notificationManager.notify(alertType, builder.build());
        }

    /**
     * Searches alertTypeIds for the decimal form of alertType and returns the name at the same
     * index. For example, ids {"1","2"} with alertType 2 give alertTypeOptions[1]. With no match,
     * such as -1, the app name is returned.
     */
    private String getAlertTypeName(int alertType) {
        String alertTypeStr = getString(R.string.app_name);
        String stringId;
        for ( int i = 0; i < alertTypeIds.length; i++ )
        {
            stringId = alertTypeIds[i];
            if ( stringId.equals(String.valueOf(alertType))) {
                alertTypeStr = alertTypeOptions[i];
                break;
            }
        }
        return alertTypeStr;
    }


}
