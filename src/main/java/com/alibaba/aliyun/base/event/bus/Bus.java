package com.alibaba.aliyun.base.event.bus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's event bus: receivers register under a message name and an id; send delivers a message to
 * every receiver registered under its name, on the main thread; unregist drops every receiver of an id.
 * A second registration of an id under the same name replaces the first.
 */
public class Bus {
    private static final Bus instance = new Bus();
    /** Message name to receivers by id; one table for Bus and EventBus. */
    private static final Map<String, LinkedHashMap<String, Receiver>> receivers = new HashMap<>();
    private static Handler mainHandler;

    protected Bus() {
    }

    public static Bus getInstance() {
        return instance;
    }

    public void regist(Context context, String name, Receiver receiver) {
        if (name == null || receiver == null) {
            return;
        }
        synchronized (receivers) {
            LinkedHashMap<String, Receiver> byId = receivers.get(name);
            if (byId == null) {
                byId = new LinkedHashMap<>();
                receivers.put(name, byId);
            }
            byId.put(receiver.getId(), receiver);
        }
    }

    public void unregist(Context context, String id) {
        synchronized (receivers) {
            Iterator<LinkedHashMap<String, Receiver>> it = receivers.values().iterator();
            while (it.hasNext()) {
                LinkedHashMap<String, Receiver> byId = it.next();
                byId.remove(id);
                if (byId.isEmpty()) {
                    it.remove();
                }
            }
        }
    }

    public void send(Context context, final Message message) {
        if (message == null || message.getName() == null) {
            return;
        }
        final List<Receiver> targets;
        synchronized (receivers) {
            LinkedHashMap<String, Receiver> byId = receivers.get(message.getName());
            if (byId == null) {
                return;
            }
            targets = new ArrayList<>(byId.values());
        }
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                for (Receiver receiver : targets) {
                    receiver.onReceiver(message.getParams(), message.getExtras());
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delivery.run();
        } else {
            synchronized (Bus.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            mainHandler.post(delivery);
        }
    }
}
