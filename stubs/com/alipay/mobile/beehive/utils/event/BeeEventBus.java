// Stand-in for the beehive widgets' per-player event bus: listeners register for event types and each post of
// a type is handed to them in the order they registered, on the main thread (at once when posted there).
// The SDK's short names a(list, listener) and a(event) are register and post.
package com.alipay.mobile.beehive.utils.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BeeEventBus {
    public interface IEventListener {
        boolean consumeEvent(PlayerEvent event);
    }

    private static class Entry {
        final List<String> types;
        final IEventListener listener;

        Entry(List<String> types, IEventListener listener) {
            this.types = types;
            this.listener = listener;
        }
    }

    private final List<Entry> entries = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public void register(List<String> types, IEventListener listener) {
        if (types != null && listener != null) {
            entries.add(new Entry(new ArrayList<>(types), listener));
        }
    }

    public void a(List<String> types, IEventListener listener) {
        register(types, listener);
    }

    public void post(final PlayerEvent event) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    post(event);
                }
            });
            return;
        }
        for (Entry e : entries) {
            if (e.types.contains(event.type)) {
                e.listener.consumeEvent(event);
            }
        }
    }

    public void a(PlayerEvent event) {
        post(event);
    }

    public void postEvent(PlayerEvent event) {
        post(event);
    }

    public void postByName(String type) {
        post(new PlayerEvent(type));
    }
}
