/*
 * Stand-in for Google Analytics' HitBuilders, which no registry here serves: each builder makes
 * the map of fields that Tracker.send takes.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    static class HitBuilder {
        protected final Map<String, String> _hit = new HashMap<String, String>();

        HitBuilder(String hitType) {
            // Keys here are plain names such as hitType, category and cd1, unlike Google
            // Analytics, whose hits use keys such as &t, &ec and &cd1.
            _hit.put("hitType", hitType);
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(_hit);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder {
        public ScreenViewBuilder() {
            super("screenview");
        }

        public ScreenViewBuilder setCustomDimension(int index, String dimension) {
            _hit.put("cd" + index, dimension);
            return this;
        }
    }

    public static class EventBuilder extends HitBuilder {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            _hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            _hit.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            _hit.put("label", label);
            return this;
        }
    }
}
