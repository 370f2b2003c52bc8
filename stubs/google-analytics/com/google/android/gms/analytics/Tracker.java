/*
 * Stand-in for Google Analytics' Tracker, which no registry here serves. Each hit it is given is
 * written to the log under the tag "Analytics", unless the app has opted out; nothing is sent
 * anywhere.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    public static final String LOG_TAG = "Analytics";

    private final GoogleAnalytics _analytics;
    private final Map<String, String> _fields = new TreeMap<String, String>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        _analytics = analytics;
        _fields.put("trackingId", trackingId);
    }

    /**
     * Sent with every later hit.
     */
    public void setScreenName(String screenName) {
        _fields.put("screenName", screenName);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        _fields.put("advertisingId", String.valueOf(enabled));
    }

    public void send(Map<String, String> hit) {
        if (_analytics.getAppOptOut()) {
            return;
        }

        Map<String, String> fields = new TreeMap<String, String>(_fields);
        fields.putAll(hit);
        Log.i(LOG_TAG, fields.toString());
    }
}
