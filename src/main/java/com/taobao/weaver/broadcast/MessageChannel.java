/*
 * Joins a named broadcast channel. Constructing one registers it with the shared manager, and
 * postMessage hands a message to every other live channel with the same name. Close or
 * finalization removes it from the manager.
 */
package com.taobao.weaver.broadcast;

import android.content.Context;

public class MessageChannel {
    public final String channelName;
    public final Context context;
    public MessageCallback callback;
    public boolean active;
    
    public MessageChannel(Context ctx, String channelName, MessageCallback cb) {
        this.context = ctx;
        this.channelName = channelName;
        this.callback = cb;
        // Set before registering; close checks this flag, so on one thread unregister runs at most
        // once even if finalize follows an explicit close.
        this.active = true;
        MessageChannelManager.getInstance(ctx).register(this);
    }

    public void close() {
        if (active) {
            MessageChannelManager.getInstance(context).unregister(this);
            active = false;
        }
    }
    
    @Override
    public void finalize() throws Throwable {
        close();
        super.finalize();
    }
    
    /**
     * The manager calls this while holding its lock; if no callback is set, the message is
     * dropped.
     */
    public final void onMessage(Object message) {
        if (callback != null) {
            callback.onMessage(message);
        }
    }
    
    public String getChannel() {
        return channelName;
    }
    
    public void postMessage(Object message) {
        MessageChannelManager.getInstance(context).postMessageToOthers(this, message);
    }
    
    public void setCallback(MessageCallback cb) {
        callback = cb;
    }
}
