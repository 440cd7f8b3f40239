// Stand-in for the home tab bar of another app: it keeps the listeners; this app has no such tab bar, so no tab changes are reported.
package com.taobao.tao.navigation;

import java.util.ArrayList;
import java.util.List;

public class Navigation {
    private static final List<ITBOnTabChangeListener> LISTENERS = new ArrayList<>();

    public static synchronized void addOnTabChangeListener(ITBOnTabChangeListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }
}
