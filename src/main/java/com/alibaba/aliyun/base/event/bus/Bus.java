package com.alibaba.aliyun.base.event.bus;

import android.content.Context;

import com.alibaba.aliyun.bus.LocalBroadcast;

/**
 * The app's event bus: receivers register under a message name and their id; send delivers a message to
 * every receiver registered under its name (as a local broadcast, on the main thread); unregist drops every
 * receiver of an id.
 */
public class Bus {
    private static final Bus instance = new Bus();

    protected Bus() {
    }

    public static Bus getInstance() {
        return instance;
    }

    public void regist(Context context, String name, Receiver receiver) {
        if (name == null || receiver == null) {
            return;
        }
        LocalBroadcast.getInstance().regist(context, name, receiver.getId(), receiver);
    }

    public void unregist(Context context, String id) {
        LocalBroadcast.getInstance().unregist(context, id);
    }

    public void send(Context context, Message message) {
        if (message == null || message.getName() == null) {
            return;
        }
        LocalBroadcast.getInstance().send(context, message.getName(), message.getParams(), message.getExtras());
    }
}
