/*
 * Stand-in for Google Analytics' GoogleAnalytics, which no registry here serves. It keeps the
 * app-wide opt-out flag and builds trackers from an XML resource; nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics {
    private static GoogleAnalytics _instance = null;

    private final Context _context;
    private volatile boolean _appOptOut = false;

    private GoogleAnalytics(Context context) {
        _context = context;
    }

    /**
     * One instance per application.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (_instance == null || _instance._context != application) {
            _instance = new GoogleAnalytics(application);
        }

        return _instance;
    }

    /**
     * While opted out, trackers drop every hit.
     */
    public void setAppOptOut(boolean optOut) {
        _appOptOut = optOut;
    }

    boolean getAppOptOut() {
        return _appOptOut;
    }

    /**
     * Reads the tracking id from the ga_trackingId string of the given XML resource.
     */
    public Tracker newTracker(int configResId) {
        String trackingId = "";

        try (XmlResourceParser parser = _context.getResources().getXml(configResId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText();
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read the tracker configuration", e);
        }

        return new Tracker(this, trackingId);
    }
}
