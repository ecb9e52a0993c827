package com.dorvenia.planefinder.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One alert the user watches: a registration, flight, aircraft type or squawk. The id is the
 * server's and stays null until the first sync; the uuid is made on the device.
 */
public class Alert implements Comparable<Alert> {

    /** The "Squawk 7700" entry of R.array.alert_type_id. */
    private static final int TYPE_SQUAWK_7700 = 4;

    private String id;
    private String uuid;
    private int type;
    private String value;
    private boolean enabled;

    /**
     * Reads an alert as the server sends it.
     */
    public Alert(JSONObject json) throws JSONException {
        // A missing alertid leaves the alert unsynced; the other four keys are required, and each
        // throws JSONException when absent.
        id = json.has("alertid") ? json.getString("alertid") : null;
        uuid = json.getString("alertUUID");
        type = json.getInt("alerttype");
        value = json.getString("alertvalue");
        enabled = json.getBoolean("enabled");
    }

    public String getUuid() {
        return uuid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Matches by number only, so it depends on the order of R.array.alert_type_id staying as it
     * is.
     */
    public boolean is7700Alert() {
        return type == TYPE_SQUAWK_7700;
    }

    private JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // A null id leaves "alertid" out.
        json.put("alertid", id);
        json.put("alertUUID", uuid);
        json.put("alerttype", type);
        json.put("alertvalue", value);
        json.put("enabled", enabled);
        return json;
    }

    /**
     * The form that sends every stored alert to the server, which answers with all it holds.
     */
    public static Map<String, String> getSyncRequest(String regId, List<Alert> alerts) {
        // Every alert is sent, including disabled ones and ones with no server id yet.
        JSONArray array = new JSONArray();
        try {
            for (Alert alert : alerts) {
                array.put(alert.toJson());
            }
        } catch (JSONException e) {
            // toJson puts only strings, an int and a boolean, so a JSONException is not expected
            // here; if one happens it becomes an unchecked error.
            throw new IllegalStateException(e);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("registrationID", regId);
        params.put("alerts", array.toString());
        return params;
    }

    /**
     * The form that removes one alert, by its server id, from the server.
     */
    public static Map<String, String> getDeleteRequest(String regId, Alert alert) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("registrationID", regId);
        // Meaningful only once the alert has a server id; before the first sync this value is
        // null.
        params.put("delete", alert.id);
        return params;
    }

    /**
     * By type, then by value.
     */
    @Override
    public int compareTo(Alert other) {
        int byType = Integer.compare(type, other.type);
        // Alerts with the same type and value compare equal whatever their uuid or enabled flag,
        // so a sorted set keeps only one of them.
        return byType != 0 ? byType : value.compareTo(other.value);
    }
}
