/*
 * Robolectric tests drive the push-token flow against a MockWebServer. Each test queues canned
 * replies, points the client at that server through the "planefinder.server" system property, and
 * then checks three things: the requests it recorded, the alert list saved in shared preferences,
 * and the TokenEvents that arrive on the event bus. Replies are served in the order they were
 * enqueued, so each test queues them in the order the requests are expected.
 */
package com.dorvenia.planefinder.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorvenia.planefinder.events.EventBus;
import com.dorvenia.planefinder.events.TokenEvent;
import com.dorvenia.planefinder.model.Alert;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.squareup.otto.Subscribe;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TokenSyncTest {

    /**
     * Two alerts in the stored format (uuid, type, value, enabled), with u-2 ahead of u-1 and no
     * server ids yet.
     */
    private static final String STORED = "{\"alerts\":["
            + "{\"uuid\":\"u-2\",\"type\":2,\"value\":\"BA123\",\"enabled\":true},"
            + "{\"uuid\":\"u-1\",\"type\":1,\"value\":\"G-EUPT\",\"enabled\":true}]}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences alerts =
            app.getSharedPreferences("com.dorvenia.planefinder.alerts", Context.MODE_PRIVATE);
    /**
     * JUnit builds a new instance for each test, so every test gets a fresh server and a fresh
     * events list.
     */
    private final MockWebServer server = new MockWebServer();
    private final List<TokenEvent> events = new ArrayList<>();
    private final Object subscriber = new Object() {
        @Subscribe
        public void onToken(TokenEvent event) {
            events.add(event);
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("planefinder.server", server.url("").toString().replaceAll("/$", ""));
        EventBus.getInstance().register(subscriber);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getInstance().unregister(subscriber);
        System.clearProperty("planefinder.server");
        server.shutdown();
    }

    private void store(String alertList) {
        // commit() writes synchronously, so the code under test sees the new list as soon as store
        // returns.
        alerts.edit().putString("pref_alert_list", alertList).commit();
    }

    /** The form body as the server reads it: split on '&' and on the first '='. */
    private static Map<String, String> form(RecordedRequest request) {
        // Splitting with a limit of 2 keeps any '=' inside a value such as the JSON alerts field.
        // A field with no '=' at all would make keyAndValue[1] throw.
        Map<String, String> fields = new HashMap<>();
        for (String field : request.getBody().readUtf8().split("&")) {
            String[] keyAndValue = field.split("=", 2);
            fields.put(keyAndValue[0], keyAndValue[1]);
        }
        return fields;
    }

    @Test
    public void newTokenRegistersAndSyncsTheStoredAlerts() throws Exception {
        store(STORED);
        // The first reply answers the registration and the second answers the sync. The sync reply
        // holds u-9, which is not stored locally.
        server.enqueue(new MockResponse().setBody("OK"));
        server.enqueue(new MockResponse().setBody("{\"alerts\":["
                + "{\"alertid\":\"12\",\"alertUUID\":\"u-2\",\"alerttype\":2,\"alertvalue\":\"BA123\",\"enabled\":true},"
                + "{\"alertid\":\"13\",\"alertUUID\":\"u-9\",\"alerttype\":4,\"alertvalue\":\"7700\",\"enabled\":true},"
                + "{\"alertid\":\"11\",\"alertUUID\":\"u-1\",\"alerttype\":1,\"alertvalue\":\"G-EUPT\",\"enabled\":true}]}"));

        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("tok-1");

        // takeRequest blocks until a request arrives, so it also waits for any work done off this
        // thread.
        RecordedRequest register = server.takeRequest();
        assertEquals("/APPAPIDROID/v7/GCM/registerGCM.php", register.getPath());
        Map<String, String> registration = form(register);
        assertEquals("tok-1", registration.get("registrationID"));
        assertEquals("1", registration.get("appversion"));
        // "1" is expected here even though STORED holds no type 4 alert.
        assertEquals("1", registration.get("enabled7700"));

        RecordedRequest sync = server.takeRequest();
        assertEquals("/APPAPIDROID/v7/GCM/sync_user_alerts.php", sync.getPath());
        Map<String, String> syncForm = form(sync);
        assertEquals("tok-1", syncForm.get("registrationID"));
        JSONArray sent = new JSONArray(syncForm.get("alerts"));
        // Only the two stored alerts are sent, in stored order. They are renamed to the server's
        // field names and carry no alertid, since the stored ones have none.
        assertEquals(2, sent.length());
        assertEquals("u-2", sent.getJSONObject(0).getString("alertUUID"));
        assertFalse(sent.getJSONObject(0).has("alertid"));

        JSONArray saved = new JSONObject(alerts.getString("pref_alert_list", null)).getJSONArray("alerts");
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < saved.length(); i++) {
            order.append(saved.getJSONObject(i).getString("id")).append(saved.getJSONObject(i).getString("value")).append(' ');
        }
        // The reply listed ids 12, 13, 11. The saved list is expected to follow the reply, u-9
        // included, and to be ordered by id.
        assertEquals("11G-EUPT 12BA123 137700 ", order.toString());

        SharedPreferences gcm = app.getSharedPreferences("com.dorvenia.planefinder.gcm", Context.MODE_PRIVATE);
        assertEquals("tok-1", gcm.getString("registration_id", null));
        assertEquals(1, gcm.getInt("appVersion", 0));
        // Exactly one event is expected for one new token.
        assertEquals(1, events.size());
        assertTrue(events.get(0).hasToken);
    }

    @Test
    public void registerAsyncSendsTheDelete() throws Exception {
        server.enqueue(new MockResponse().setBody("OK"));
        server.enqueue(new MockResponse().setBody("{\"alerts\":[]}"));
        Alert deleted = new Alert(new JSONObject(
                "{\"alertid\":\"12\",\"alertUUID\":\"u-2\",\"alerttype\":2,\"alertvalue\":\"BA123\",\"enabled\":true}"));

        GcmManager.registerAsync(app, "tok-1", false, deleted);

        // Waits until an event has been posted before reading requests, because registerAsync does
        // not finish before returning.
        assertTrue(Looping.idleUntil(() -> !events.isEmpty()));
        // The false flag passed to registerAsync shows up as enabled7700 "0".
        assertEquals("0", form(server.takeRequest()).get("enabled7700"));
        Map<String, String> delete = form(server.takeRequest());
        // The delete is sent as the alert's server id "12", not as its uuid.
        assertEquals("12", delete.get("delete"));
        assertEquals("tok-1", delete.get("registrationID"));
    }

    @Test
    public void failedReplyIsRetried() throws Exception {
        // A 500 and then an OK: the test expects a true result after exactly two requests, that
        // is, one retry.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("OK"));

        assertTrue(GcmServerClient.registerDevice(app, "tok-1", true));
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void emptySyncReplyLeavesTheStoredList() throws Exception {
        store(STORED);
        // An empty 200 body. The test expects false after a single request, so there is no retry
        // here, unlike the 500 case, and the stored string must be unchanged.
        server.enqueue(new MockResponse().setBody(""));

        assertFalse(GcmServerClient.syncAlerts(app, "tok-1"));
        assertEquals(1, server.getRequestCount());
        assertEquals(STORED, alerts.getString("pref_alert_list", null));
    }

    @Test
    public void onlyAnEnabled7700AlertIsActive() {
        // Robolectric resets shared preferences between tests, so no list is stored at this point.
        assertFalse(GcmManager.hasActive7700Alert(app));
        store("{\"alerts\":[{\"uuid\":\"a\",\"type\":4,\"value\":\"7700\",\"enabled\":true}]}");
        assertTrue(GcmManager.hasActive7700Alert(app));
        store("{\"alerts\":[{\"uuid\":\"a\",\"type\":4,\"value\":\"7700\",\"enabled\":false}]}");
        assertFalse(GcmManager.hasActive7700Alert(app));
        // The value "7700" alone is not enough: the alert also needs type 4 and enabled true.
        store("{\"alerts\":[{\"uuid\":\"a\",\"type\":2,\"value\":\"7700\",\"enabled\":true}]}");
        assertFalse(GcmManager.hasActive7700Alert(app));
    }
}
