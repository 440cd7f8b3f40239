/*
 * Fans Java low-memory levels out to listeners, starting with the activity manager. Registration,
 * removal and dispatch are all posted to the Global handler, so the plain list is touched only on
 * that handler's looper thread. A listener is included in a dispatch only if its add was posted
 * first.
 */
package com.ali.watchmem.core;

import com.ali.watchmem.global.Global;

import java.util.ArrayList;

public class WatchmemJavaMemoryManager implements IJavaLowMemoryListener {

    private ArrayList<IJavaLowMemoryListener> listeners;

    private WatchmemJavaMemoryManager() {
        listeners = new ArrayList<>();
        // Added directly in the constructor, so the activity manager is the first listener unless
        // it is removed.
        listeners.add(WatchmemActivityManager.instance());
    }

    public static WatchmemJavaMemoryManager instance() {
        return JavaMemoryManagerHolder.instance;
    }


    public void addJavaLowMemoryListener(final IJavaLowMemoryListener listener) {
        if (listener == null) {
            return;
        }
        Global.instance().handler().post(new Runnable() {
            @Override
            public void run() {
                // Duplicates by equals are ignored, so a listener registered twice is still called
                // once per level.
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        });
    }

    @Override
    public void onJavaLowMemory(final WatchmemLevel level) {
        // Levels arrive one handler hop after the gc signal, and the activity manager then posts
        // once more.
        Global.instance().handler().post(new Runnable() {
            @Override
            public void run() {
                for (IJavaLowMemoryListener listener : listeners) {
                    if (listener != null) {
                        listener.onJavaLowMemory(level);
                    }
                }
            }
        });
    }

    public void removeJavaLowMemoryListener(final IJavaLowMemoryListener listener) {
        if (listener == null) {
            return;
        }
        Global.instance().handler().post(new Runnable() {
            @Override
            public void run() {
                // Removes the first equal entry; removing a listener that was never added does
                // nothing.
                listeners.remove(listener);
            }
        });
    }

    private static class JavaMemoryManagerHolder {
        private static final WatchmemJavaMemoryManager instance = new WatchmemJavaMemoryManager();
    }
}
