package com.dorvenia.planefinder.model;

import java.util.List;

/**
 * The stored alerts, kept as one object in preferences.
 */
public class AlertList {

    /**
     * Filled by Gson from preferences; null when the stored JSON has no alerts field.
     */
    private List<Alert> alerts;

    public List<Alert> getAlerts() {
        return alerts;
    }
}
