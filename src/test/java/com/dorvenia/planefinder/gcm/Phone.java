/*
 * Runs as a single Robolectric test that acts as a device, driven by the system properties token,
 * push and via. A token goes to the Firebase service's onNewToken, and the stored registration id
 * and alert list are then printed. A push goes either through the GCM broadcast, job queue and
 * work service, or straight to the Firebase service. The first active notification is then
 * printed, together with the adshex it opens. With neither property set the test does nothing and
 * passes.
 */
package com.dorvenia.planefinder.gcm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start runner: plays the device that hands the app a token or a push, then prints what the
 * app stored or showed.
 * mvn -q test -Dtest=Phone -Dplanefinder.server=http://127.0.0.1:PORT [-Dtoken=T] [-Dpush=P] [-Dvia=gcm]
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        String token = System.getProperty("token");
        String push = System.getProperty("push");
        // The token and the push are handled independently, so one run can do both, token first.
        if (token != null) {
            Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken(token);
            System.out.println("registration id: " + app.getSharedPreferences("com.dorvenia.planefinder.gcm",
                    Context.MODE_PRIVATE).getString("registration_id", null));
            System.out.println("alert list: " + app.getSharedPreferences("com.dorvenia.planefinder.alerts",
                    Context.MODE_PRIVATE).getString("pref_alert_list", null));
        }
        if (push != null) {
            Bundle data = new Bundle();
            for (String pair : push.split(";")) {
                // A limit of 2 splits only at the first '=', so "alerttext=a=b" keeps "a=b" as the
                // value. A pair with no '=' throws here.
                String[] keyAndValue = pair.split("=", 2);
                data.putString(keyAndValue[0], keyAndValue[1]);
            }
            // Play services is installed only on this path, because the receiver queues nothing
            // without it.
            if ("gcm".equals(System.getProperty("via"))) {
                PackageInfo playServices = new PackageInfo();
                playServices.packageName = "com.google.android.gms";
                shadowOf(app.getPackageManager()).installPackage(playServices);
                Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data);
                app.sendBroadcast(intent);
                shadowOf(Looper.getMainLooper()).idle();
                JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // The scheduler never runs the queued job here, so the same intent is handed to a
                // new work service directly.
                assertNotNull("the receiver queued no job", scheduler.getPendingJob(1000));
                GcmIntentService service = Robolectric.setupService(GcmIntentService.class);
                assertTrue("the work did not end", Looping.runAsHost(() -> service.onHandleWork(intent)));
            } else {
                MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
                assertTrue("the message was not handled",
                        Looping.runAsHost(() -> service.onMessageReceived(new RemoteMessage(data))));
            }
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue("no notification", manager.getActiveNotifications().length > 0);
            // Only the first active notification is printed, even if the push left more than one.
            StatusBarNotification shown = manager.getActiveNotifications()[0];
            Notification notification = shown.getNotification();
            System.out.println("notification " + shown.getId() + " on channel " + notification.getChannelId());
            System.out.println("title: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE));
            System.out.println("text: " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            System.out.println("picture: " + (notification.extras.get(Notification.EXTRA_PICTURE) != null ? "yes" : "no"));
            System.out.println("adshex_link: "
                    + shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("adshex_link"));
        }
    }
}
