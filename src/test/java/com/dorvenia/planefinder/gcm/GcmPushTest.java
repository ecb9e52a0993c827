/*
 * Covers the GCM path: a receiver that queues incoming pushes as a job, a work service that turns
 * a push into a notification, and the Play services check that shows an error dialog. Play
 * services is made present or absent by adding or removing its package in Robolectric's package
 * manager. Broadcasts are delivered only when the main looper is idled, and the picture case runs
 * the work on its own thread so the looper can be idled while it waits.
 */
package com.dorvenia.planefinder.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dorvenia.planefinder.PlaneMapActivity;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class GcmPushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The availability checks in this test look for this package, so a test without this call acts
     * as a device lacking Play services.
     */
    private void installPlayServices() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
    }

    private static Intent gcmPush(String messageType) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("alerttype", "1").putExtra("alerttext", "G-EUPT is airborne")
                .putExtra("adshex", "400A0B");
        // A null type leaves message_type out, which the handler is expected to treat as an
        // ordinary alert.
        return messageType == null ? push : push.putExtra("message_type", messageType);
    }

    @Test
    public void receiverQueuesThePushOnlyWithPlayServices() {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // The broadcast is delivered only when the main looper is idled, so the empty-queue check
        // must come after idle().
        app.sendBroadcast(gcmPush(null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scheduler.getAllPendingJobs().isEmpty());

        installPlayServices();
        app.sendBroadcast(gcmPush(null));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver is expected to queue the work under job id 1000, aimed at GcmIntentService.
        JobInfo job = scheduler.getPendingJob(1000);
        assertEquals(GcmIntentService.class.getName(), job.getService().getClassName());
    }

    @Test
    public void handledWorkShowsOnlyPlainMessages() {
        GcmIntentService service = Robolectric.setupService(GcmIntentService.class);
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // A "deleted_messages" push must produce no notification at all.
        service.onHandleWork(gcmPush("deleted_messages"));
        assertEquals(0, notifications.size());

        service.onHandleWork(gcmPush(null));
        Notification notification = notifications.getNotification(1);
        assertEquals("Registration Alert", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("G-EUPT is airborne", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PlaneMapActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("400A0B", open.getStringExtra("adshex_link"));
    }

    @Test
    public void pictureWorkEndsOnlyOnceTheAlertIsShown() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        // The responses go out in queue order, so the picture list must be answered before the
        // picture. Its URL points back at this same server.
        server.enqueue(new MockResponse().setBody("{\"images\":[{\"url\":\""
                + server.url("/images/G-EUPT/1.png") + "\"}]}"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(
                Files.readAllBytes(Paths.get("src/main/res/drawable/a300.png")))));
        System.setProperty("planefinder.server", server.url("").toString().replaceAll("/$", ""));
        // This test has no @After, so the finally block restores the property and stops the server
        // even when an assertion fails.
        try {
            GcmIntentService service = Robolectric.setupService(GcmIntentService.class);
            Intent push = gcmPush(null).putExtra("alertimage", "1").putExtra("alertreg", "G-EUPT");
            assertTrue(Looping.runAsHost(() -> service.onHandleWork(push)));
            Notification notification = shadowOf((NotificationManager) app.getSystemService(
                    Context.NOTIFICATION_SERVICE)).getNotification(1);
            assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        } finally {
            System.clearProperty("planefinder.server");
            server.shutdown();
        }
    }

    @Test
    public void playServicesCheckShowsTheErrorDialogOnlyWhenMissing() {
        // The check needs a running activity to show its error dialog on, so the activity is built
        // and set up first.
        Activity activity = Robolectric.buildActivity(PlaneMapActivity.class).setup().get();

        installPlayServices();
        assertTrue(GcmManager.isGooglePlayServicesAvailable(activity));
        assertNull(ShadowDialog.getLatestDialog());

        // Removing the package turns the check false and must leave the error dialog showing.
        shadowOf(app.getPackageManager()).removePackage("com.google.android.gms");
        assertFalse(GcmManager.isGooglePlayServicesAvailable(activity));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
