// Stand-in for the mini-app resource layer's app scenes: the online release, a trial, a debug or an inspect build.
package com.alibaba.ariver.resource.api.models;

import android.os.Bundle;

public enum AppInfoScene {
    ONLINE, TRIAL, DEBUG, INSPECT;

    /** Whether the app is started from a developer's tool ("nbsource" of "debug", case ignored). */
    public static boolean isDevSource(Bundle startParams) {
        return startParams != null && "debug".equalsIgnoreCase(startParams.getString("nbsource"));
    }

    /** The scene named by a start bundle's "nbsn" value (case ignored); online when none or another is named. */
    public static AppInfoScene extractScene(Bundle startParams) {
        String name = startParams == null ? null : startParams.getString("nbsn");
        if (name != null) {
            for (AppInfoScene s : values()) {
                if (s.name().equalsIgnoreCase(name)) {
                    return s;
                }
            }
        }
        return ONLINE;
    }
}
