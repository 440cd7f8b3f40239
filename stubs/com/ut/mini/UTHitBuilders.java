// Stand-in for the UT analytics hit builders: each builds the map of fields a hit carries.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static class UTHitBuilder {
        protected final Map<String, String> fields = new HashMap<>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null) {
                fields.put(key, value);
            }
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                fields.putAll(properties);
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventLabel) {
            fields.put("_field_event_id", "19999");
            fields.put("_field_arg1", eventLabel);
        }

        public UTCustomHitBuilder setEventPage(String page) {
            fields.put("_field_page", page);
            return this;
        }
    }

    public static class UTControlHitBuilder extends UTHitBuilder {
        public UTControlHitBuilder(String pageName, String controlName) {
            fields.put("_field_event_id", "2101");
            fields.put("_field_page", pageName);
            fields.put("_field_arg1", controlName);
        }
    }
}
