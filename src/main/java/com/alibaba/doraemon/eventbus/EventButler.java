/*
 * Declares a service that ties broadcast receivers, local receivers, callbacks and Handlers to an
 * Activity passed as pageContext. It also lets EventMonitor instances be registered and
 * unregistered.
 */
package com.alibaba.doraemon.eventbus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.doraemon.impl.eventbus.EventMonitor;

public interface EventButler {
	/**
	 * Name string identifying this artifact, in the same style as MONITOR_ARTIFACT and the other
	 * artifact names.
	 */
	String EVENTBUTLER_ARTIFACT = "EVENTBUTLER";
	
	public void registerReceiver(BroadcastReceiver receiver, Activity pageContext, IntentFilter filter);

	/**
	 * The Class argument fixes the type T of the returned callback object.
	 */
	public <T> T newCallback(Object origin, Class<T> type, Activity pageContext);

	public Handler newHandler(Handler.Callback callback, Activity pageContext, Looper looper);

    void registerLocalReceiver(BroadcastReceiver receiver, Activity pageContext, IntentFilter filter);
    
    public void registerEventMonitor(EventMonitor monitor);
    
    public void unregisterEventMonitor(EventMonitor monitor);
}
