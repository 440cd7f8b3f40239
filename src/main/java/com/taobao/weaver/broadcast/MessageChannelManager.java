/*
 * Routes messages between MessageChannel objects that share a name within one process. A single
 * instance, built from the application context, keeps a map from each channel name to weak
 * references to its channels. Register adds to the map, and unregister removes the channel and
 * prunes cleared references. The post methods walk the list for a name and call onMessage on each
 * live channel. Every access to the map and its lists, including message delivery, happens while
 * holding the map's monitor, so callbacks run on the posting thread under that lock.
 */
package com.taobao.weaver.broadcast;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageChannelManager {
    public final static String TAG = "MessageChannelManager";
    public final static Object instanceLock = new Object();
    
    /**
     * Created lazily by getInstance; later calls reuse it and ignore their Context argument.
     */
    public static MessageChannelManager instance;
    
    public Context context;
    /**
     * Weak references let a channel that was never closed be collected; cleared entries are
     * skipped when posting and removed during unregister.
     */
    public final HashMap<String, ArrayList<WeakReference<MessageChannel>>> channelsByName = new HashMap<String, ArrayList<WeakReference<MessageChannel>>>();

    
    public MessageChannelManager(Context context) {
        super();
        this.context = context;
    }
    
    public static MessageChannelManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    // Keeps the application context rather than the caller's, so the singleton
                    // does not hold on to a short-lived Context such as an Activity.
                    instance = new MessageChannelManager(ctx.getApplicationContext());
                }
            }
        }
        return instance;
    }
    
    /**
     * 向所有的Channel对象发送消息
     * 
     * @param message 要发送的消息对象
     */
    public void postMessageAll(String channel, Object message){
        synchronized(channelsByName) {
            ArrayList<WeakReference<MessageChannel>> targets = channelsByName.get(channel);
            // An unknown channel name delivers nothing.
            if (targets == null) {
                return;
            }
            try {
                for(WeakReference<MessageChannel> c: targets) {
                    MessageChannel strongChannel = c.get();
                    if (strongChannel == null) {
                        continue;
                    }
                    // Catching per channel keeps one throwing callback from stopping delivery to
                    // the rest.
                    try {
                        strongChannel.onMessage(message);
                    } catch (Exception e) {
                        Log.e(TAG, "onMessage error", e);
                    }
                }
            } catch (Exception e) {
                // Reached only when the iteration itself fails, which ends delivery to the
                // remaining channels.
                Log.e(TAG, e.getMessage());
            }
        }
    }
    
    /**
     * 向所有的Channel对象发送消息（除了指定的channel）
     * 
     * @param channel      要发送者对象
     * @param message  要发送的消息对象
     */
    public void postMessageToOthers(MessageChannel channel, Object message) {
        synchronized(channelsByName) {
            if (channel == null) {
                return;
            }
            String channelName = channel.getChannel();
            ArrayList<WeakReference<MessageChannel>> targets = channelsByName.get(channelName);
            if (targets == null) {
                return;
            }
            try {
                for (WeakReference<MessageChannel> tc: targets) {
                    MessageChannel strongChannel = tc.get();
                    if (strongChannel == null) {
                        continue;
                    }
                    // This is an identity comparison: the sender is skipped, but a different
                    // channel object with the same name still receives the message.
                    if (strongChannel == channel) {
                        continue;
                    }
                    try {
                        strongChannel.onMessage(message);
                    } catch (Exception e) {
                        Log.e(TAG, "onMessage error", e);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }
    
    /***
     * 向MessageChannelManager注册Channel
     */
    public void register(MessageChannel channel) {
        synchronized (channelsByName) {
            if (channel == null) {
                return;
            }
            ArrayList<WeakReference<MessageChannel>> targets = channelsByName.get(channel.getChannel());
            if (targets == null) {
                targets = new ArrayList<WeakReference<MessageChannel>>();
                channelsByName.put(channel.getChannel(), targets);
            }
            // Duplicates are not checked, so registering the same object twice adds two references
            // and it gets each message twice; unregister removes both.
            targets.add(new WeakReference<MessageChannel>(channel));
        }
    }
    
    /**
     * 将MessageChannel从MessageChannelManager移除
     */
    public void unregister(MessageChannel channel){
        synchronized (channelsByName) {
            if (channel == null) {
                return;
            }
            ArrayList<WeakReference<MessageChannel>> targets = channelsByName.get(channel.getChannel());
            if (targets == null) {
                return;
            }
            Iterator<WeakReference<MessageChannel>> iter = targets.iterator();
            while(iter.hasNext()) {
                WeakReference<MessageChannel> ref = iter.next();
                MessageChannel c = ref.get();
                // Besides the given channel, this drops any reference whose channel has been
                // collected, so lists shrink over time.
                if (c == null || c == channel) {
                    iter.remove();
                }
            }
            // Removing the empty list keeps getAllChannel from reporting names that have no
            // registered entries left.
            if (targets.size() == 0) {
                channelsByName.remove(channel.getChannel());
            }
        }
    }
    
    /**
     * 获取manager注册的所有channel的名字
     */
    public List<String> getAllChannel(){
        List<String> channels;
        synchronized (channelsByName) {
            // Returns a copy of the names taken under the lock, so the caller can iterate it while
            // channels register or close.
            channels = new ArrayList<String>(channelsByName.size());
            for (Map.Entry<String, ?> entry : channelsByName.entrySet()) {
                channels.add(entry.getKey());
            }
        }
        return channels;
    }
}
