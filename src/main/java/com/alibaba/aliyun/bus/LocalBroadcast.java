package com.alibaba.aliyun.bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The bus inside the app: a listener registers under an action and an id; a message is a local broadcast of
 * its action carrying the values ("messages") and a bundle ("bundle"). A second registration of an id under
 * the same action replaces the first; unregist drops every registration of an id.
 */
public class LocalBroadcast {
    private static final LocalBroadcast instance = new LocalBroadcast();

    /** "action\nid" to the broadcast receiver made for that registration. */
    private final Map<String, BroadcastReceiver> receivers = new HashMap<>();

    public static LocalBroadcast getInstance() {
        return instance;
    }

    public void regist(Context context, String action, String id, final Listener listener) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Intents without an action are dropped; either extra may still reach the listener as
                // null.
                if (!TextUtils.isEmpty(intent.getAction())) {
                    listener.onReceiver((Map) intent.getSerializableExtra("messages"), intent.getBundleExtra("bundle"));
                }
            }
        };
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        synchronized (receivers) {
            BroadcastReceiver old = receivers.put(action + "\n" + id, receiver);
            if (old != null) {
                manager.unregisterReceiver(old);
            }
        }
        manager.registerReceiver(receiver, new IntentFilter(action));
    }

    public void unregist(Context context, String id) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        synchronized (receivers) {
            Iterator<Map.Entry<String, BroadcastReceiver>> it = receivers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, BroadcastReceiver> e = it.next();
                if (e.getKey().endsWith("\n" + id)) {
                    manager.unregisterReceiver(e.getValue());
                    it.remove();
                }
            }
        }
    }

    /** Delivered to the action's listeners on the main thread. */
    public void send(Context context, String action, Map<String, Object> params, Bundle extras) {
        Intent intent = new Intent(action);
        if (params != null) {
            intent.putExtra("messages", params instanceof Serializable ? (Serializable) params : new HashMap<>(params));
        }
        if (extras != null) {
            intent.putExtra("bundle", extras);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
