/*
 * Singleton that fans native low-memory levels out to registered listeners. The list starts with
 * WatchmemActivityManager's instance. Adding, removing and notifying are all posted to the handler
 * from Global, so list changes and iteration run one at a time on that handler's thread, in
 * posting order. A listener added before a notification is posted receives that notification.
 */
package com.ali.watchmem.core;

import com.ali.watchmem.global.Global;

import java.util.ArrayList;

/**
 * 海神内存管理器
 */
public class WatchmemNativeMemoryManager implements INativeLowMemoryListener {

    public ArrayList<INativeLowMemoryListener> listeners;

    private WatchmemNativeMemoryManager(){
        listeners = new ArrayList<>();
        //添加默认通知管理
        listeners.add(WatchmemActivityManager.instance());
    }

    public static WatchmemNativeMemoryManager instance() {
        return SingletonHolder.instance;
    }

    /**
     * Lazy-loaded singleton holder.
     */
    public static class SingletonHolder {
        /**
         * Created on first access to this holder class, which the JVM initializes only once, even
         * under concurrent calls.
         */
        public static final WatchmemNativeMemoryManager instance = new WatchmemNativeMemoryManager();
    }

    public static void main(String [] args){
        WatchmemNativeMemoryManager.instance().addNativeLowMemoryListener(
                new INativeLowMemoryListener() {
                    @Override
                    public void onNativeLowMemory(WatchmemLevel level) {
                        if (level == WatchmemLevel.HIGH) {

                        } else if (level == WatchmemLevel.DANGEROUS) {

                        } else if (level == WatchmemLevel.CRITICAL) {

                        }
                    }
                });
    }

    /**
     * 添加监听器
     */
    public void addNativeLowMemoryListener(final INativeLowMemoryListener listener) {
        if (listener != null) {
            Global.instance().handler().post(new Runnable() {
                @Override
                public void run() {
                    // contains uses equals, so registering the same listener twice keeps a single
                    // entry.
                    if (!listeners.contains(listener)) {
                        listeners.add(listener);
                    }
                }
            });
        }
    }

    /**
     * 移除监听器
     */
    public void removeNativeLowMemoryListener(final INativeLowMemoryListener listener) {
        if (listener != null) {
            Global.instance().handler().post(new Runnable() {
                @Override
                public void run() {
                    listeners.remove(listener);
                }
            });
        }
    }

    /**
     * 内存通知
     */
    @Override
    public void onNativeLowMemory(final WatchmemLevel level) {
        Global.instance().handler().post(new Runnable() {
            @Override
            public void run() {
                // add and remove also run on this handler, so they cannot interleave with this
                // loop.
                for (INativeLowMemoryListener listener : listeners) {
                    if (listener != null) {
                        listener.onNativeLowMemory(level);
                    }
                }
            }
        });
    }
}
