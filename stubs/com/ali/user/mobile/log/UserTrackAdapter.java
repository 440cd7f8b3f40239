// Stand-in for the login SDK's analytics adapter (com.ali.user.mobile.log.UserTrackAdapter): hands the events to the
// analytics tracker.
package com.ali.user.mobile.log;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class UserTrackAdapter {
    public static void sendControlUT(String page, String control) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page, control);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void sendOriginalCustom(String page, int eventId, String arg1, String arg2, String arg3,
                                          Map<String, String> properties) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(arg1);
        builder.setProperty("_field_page", page);
        builder.setProperty("eventId", String.valueOf(eventId));
        builder.setProperty("arg2", arg2);
        builder.setProperty("arg3", arg3);
        if (properties != null) {
            builder.setProperties(properties);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void sendUT(String event) {
        UTAnalytics.getInstance().getDefaultTracker().send(new UTHitBuilders.UTCustomHitBuilder(event).build());
    }

    /** The properties may be a string map or {@link java.util.Properties}. */
    public static void sendUT(String page, String event, String arg1, Map<?, ?> properties) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(event);
        builder.setProperty("_field_page", page);
        builder.setProperty("arg1", arg1);
        if (properties != null) {
            for (Map.Entry<?, ?> e : properties.entrySet()) {
                builder.setProperty(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void sendUT(String page, String event, java.util.Properties properties) {
        sendUT(page, event, null, null, properties);
    }

    public static void sendUT(String page, String event, String arg1, String arg2, java.util.Properties properties) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(event);
        builder.setProperty("_field_page", page);
        builder.setProperty("arg1", arg1);
        builder.setProperty("arg2", arg2);
        if (properties != null) {
            for (String name : properties.stringPropertyNames()) {
                builder.setProperty(name, properties.getProperty(name));
            }
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void control(String page, String spm, String control, String arg1, String arg2,
                               Map<String, String> properties) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page, control);
        builder.setProperty("spm", spm);
        builder.setProperty("arg1", arg1);
        builder.setProperty("arg2", arg2);
        if (properties != null) {
            builder.setProperties(properties);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
