/*
 * Drives the Firebase messaging service with pushes built from key–value pairs, and checks the
 * notification each push leaves behind. A mock web server stands in for the alert server and
 * answers both the picture-list lookup and the picture download. The tests point the app at it
 * through the "planefinder.server" property, which is read on every call. Pushes that ask for a
 * picture are handled on a thread of their own while the main looper is idled, because the
 * download results come back on that looper.
 */
package com.dorvenia.planefinder.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorvenia.planefinder.PlaneMapActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class FirebasePushTest {

    private final MockWebServer server = new MockWebServer();
    private MyFirebaseMessagingService service;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                try {
                    // G-NONE has no pictures; any other plane lists one, which only G-EUPT serves.
                    if (path.endsWith("reg=G-NONE")) {
                        return new MockResponse().setBody("{\"images\":[]}");
                    } else if (path.contains("reg=")) {
                        // Takes everything after "reg=" as the registration, so a request for
                        // G-LOST gets a list pointing at /images/G-LOST/1.png, which then falls
                        // through to the 404 below.
                        String reg = path.substring(path.indexOf("reg=") + 4);
                        return new MockResponse().setBody("{\"images\":[{\"url\":\""
                                + server.url("/images/" + reg + "/1.png") + "\"}]}");
                    } else if (path.equals("/images/G-EUPT/1.png")) {
                        // Only G-EUPT's picture is served, from the bytes of an app drawable, so
                        // the download decodes into a real bitmap.
                        return new MockResponse().setBody(new Buffer().write(
                                Files.readAllBytes(Paths.get("src/main/res/drawable/a300.png"))));
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // server.url("") ends with a slash, and the app appends "/APPAPIDROID/…" to the server
        // address, so stripping it keeps the path from starting with "//".
        System.setProperty("planefinder.server", server.url("").toString().replaceAll("/$", ""));
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        notifications = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("planefinder.server");
        server.shutdown();
    }

    /**
     * Arguments alternate key and value, so "alerttype","2" puts alerttype=2. An odd count would
     * throw on the missing last value.
     */
    private static RemoteMessage push(String... keysAndValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage(data);
    }

    /** The message counts as handled only once its notification is shown. */
    private Notification handle(RemoteMessage message, int id) throws InterruptedException {
        // Fails the test if the service has not returned within the 20 seconds Looping allows.
        assertTrue(Looping.runAsHost(() -> service.onMessageReceived(message)));
        return notifications.getNotification(id);
    }

    private static boolean hasPicture(Notification notification) {
        return notification.extras.get(Notification.EXTRA_PICTURE) != null;
    }

    @Test
    public void textOnlyPushShowsTheAlert() throws Exception {
        // A push without alertimage is handled on the test thread with no looping, and the
        // notification id it is read back under equals its alerttype.
        service.onMessageReceived(push("alerttype", "2", "alerttext", "BA123 is airborne", "adshex", "4CA123"));

        Notification notification = notifications.getNotification(2);
        assertEquals("Flight Alert", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("BA123 is airborne", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("pf_alerts", notification.getChannelId());
        assertNotNull(((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("pf_alerts"));
        assertFalse(hasPicture(notification));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PlaneMapActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("4CA123", open.getStringExtra("adshex_link"));
    }

    @Test
    public void pictureAlertShowsThePlanesFirstImage() throws Exception {
        Notification notification = handle(push("alerttype", "1", "alerttext", "G-EUPT is airborne",
                "adshex", "400A0B", "alertimage", "1", "alertreg", "G-EUPT"), 1);
        assertTrue(hasPicture(notification));
        // With a picture, the alert text is expected as the summary text rather than as the plain
        // text of the text-only case.
        assertEquals("G-EUPT is airborne", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        // takeRequest hands the requests back in the order they arrived, so the list lookup must
        // come before the picture download.
        assertEquals("/APPAPIDROID/v7/planeimages.php?reg=G-EUPT", server.takeRequest().getPath());
        assertEquals("/images/G-EUPT/1.png", server.takeRequest().getPath());
    }

    @Test
    public void fallbacksStillShowTheText() throws Exception {
        // An alerttype with no title of its own must still show a notification, under the general
        // title.
        service.onMessageReceived(push("alerttype", "9", "alerttext", "Unknown type"));
        assertEquals("Plane Finder Alert",
                notifications.getNotification(9).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        assertFalse(hasPicture(handle(push("alerttype", "3", "alerttext", "No pictures", "alertimage", "1",
                "alertreg", "G-NONE"), 3)));

        assertFalse(hasPicture(handle(push("alerttype", "4", "alerttext", "Lost picture", "alertimage", "1",
                "alertreg", "G-LOST"), 4)));
        // Three requests in all: the G-NONE list, the G-LOST list and the G-LOST picture that
        // answers 404. The type-9 push asks for nothing, and an empty list leads to no download.
        assertEquals(3, server.getRequestCount());
    }
}
