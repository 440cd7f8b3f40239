// Stand-in for the beehive framework's process-wide event bus: subscribers register for event names and are
// told each post of those names with its data, on the thread they asked for (the caller's, the main thread,
// or one background thread).
package com.alipay.mobile.beehive.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBusManager {
    private static final EventBusManager INSTANCE = new EventBusManager();

    private static class Entry {
        final IEventSubscriber subscriber;
        final ThreadMode mode;
        final List<String> events;

        Entry(IEventSubscriber subscriber, ThreadMode mode, List<String> events) {
            this.subscriber = subscriber;
            this.mode = mode;
            this.events = events;
        }
    }

    private final List<Entry> entries = new CopyOnWriteArrayList<>();
    private final ExecutorService background = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "beebus-background");
        t.setDaemon(true);
        return t;
    });

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public void register(IEventSubscriber subscriber, ThreadMode mode, String... events) {
        if (subscriber == null || events == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (String e : events) {
            names.add(e);
        }
        entries.add(new Entry(subscriber, mode == null ? ThreadMode.CURRENT : mode, names));
    }

    public void unregister(IEventSubscriber subscriber) {
        for (Entry e : entries) {
            if (e.subscriber == subscriber) {
                entries.remove(e);
            }
        }
    }

    public void postByName(String event) {
        post(null, event);
    }

    public void post(final Object data, final String event) {
        for (final Entry e : entries) {
            if (!e.events.contains(event)) {
                continue;
            }
            Runnable tell = new Runnable() {
                @Override
                public void run() {
                    e.subscriber.onEvent(event, data);
                }
            };
            if (e.mode == ThreadMode.BACKGROUND) {
                background.execute(tell);
            } else if (e.mode == ThreadMode.UI && Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(tell);
            } else {
                tell.run();
            }
        }
    }
}
