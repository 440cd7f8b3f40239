// Stand-in for the runtime kit's EventButlerImpl: receivers, callbacks and handlers tied to a page (activity); once the page is destroyed its receivers are unregistered and its callbacks and handler messages are dropped. Monitors are told of each broadcast a page's receiver gets.
package com.alibaba.doraemon.impl.eventbus;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.doraemon.eventbus.EventButler;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventButlerImpl implements EventButler {
    private final Map<Activity, List<Runnable>> cleanups = new WeakHashMap<>();
    private final Set<Activity> destroyed = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    private final List<EventMonitor> monitors = new CopyOnWriteArrayList<>();
    private boolean watching;

    private synchronized void watch(Activity page, Runnable cleanup) {
        if (!watching) {
            watching = true;
            page.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity a, Bundle b) { }
                @Override public void onActivityStarted(Activity a) { }
                @Override public void onActivityResumed(Activity a) { }
                @Override public void onActivityPaused(Activity a) { }
                @Override public void onActivityStopped(Activity a) { }
                @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                @Override public void onActivityDestroyed(Activity a) { pageDestroyed(a); }
            });
        }
        List<Runnable> list = cleanups.get(page);
        if (list == null) {
            list = new ArrayList<>();
            cleanups.put(page, list);
        }
        if (cleanup != null) {
            list.add(cleanup);
        }
    }

    private void pageDestroyed(Activity page) {
        List<Runnable> list;
        synchronized (this) {
            destroyed.add(page);
            list = cleanups.remove(page);
        }
        if (list != null) {
            for (Runnable r : list) r.run();
        }
    }

    private synchronized boolean isDestroyed(Activity page) {
        return page != null && destroyed.contains(page);
    }

    private BroadcastReceiver monitored(final BroadcastReceiver receiver) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                for (EventMonitor m : monitors) m.onEvent(intent.getAction(), intent);
                receiver.onReceive(context, intent);
            }
        };
    }

    @Override
    public void registerReceiver(BroadcastReceiver receiver, final Activity pageContext, IntentFilter filter) {
        final BroadcastReceiver wrapped = monitored(receiver);
        pageContext.registerReceiver(wrapped, filter);
        watch(pageContext, () -> pageContext.unregisterReceiver(wrapped));
    }

    @Override
    public void registerLocalReceiver(BroadcastReceiver receiver, Activity pageContext, IntentFilter filter) {
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(pageContext);
        final BroadcastReceiver wrapped = monitored(receiver);
        manager.registerReceiver(wrapped, filter);
        watch(pageContext, () -> manager.unregisterReceiver(wrapped));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T newCallback(final Object origin, Class<T> type, final Activity pageContext) {
        watch(pageContext, null);
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(origin, args);
            }
            if (isDestroyed(pageContext)) {
                return null;
            }
            return method.invoke(origin, args);
        });
    }

    @Override
    public Handler newHandler(final Handler.Callback callback, final Activity pageContext, Looper looper) {
        watch(pageContext, null);
        final Handler handler = new Handler(looper == null ? Looper.getMainLooper() : looper) {
            @Override
            public void handleMessage(Message msg) {
                if (!isDestroyed(pageContext) && callback != null) {
                    callback.handleMessage(msg);
                }
            }
        };
        watch(pageContext, () -> handler.removeCallbacksAndMessages(null));
        return handler;
    }

    @Override
    public void registerEventMonitor(EventMonitor monitor) {
        if (monitor != null) monitors.add(monitor);
    }

    @Override
    public void unregisterEventMonitor(EventMonitor monitor) {
        monitors.remove(monitor);
    }
}
