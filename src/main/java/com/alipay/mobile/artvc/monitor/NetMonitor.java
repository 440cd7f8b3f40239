/*
 * Tracks connectivity state and tells an APNetChangeListener when it changes. startMonitor reads
 * the current state through AppCommonUtility, registers connectionChangeReceiver for
 * CONNECTIVITY_ACTION on the constructor's context, and reports the starting state at once unless
 * it is 1. The receiver compares each new reading with netWorkState and calls onNetWorkChanged
 * only on a difference, which stores the reading before notifying. stopMonitor unregisters and
 * sets the state to -1.
 */
package com.alipay.mobile.artvc.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.alipay.mobile.artvc.log.Log;
import com.alipay.mobile.artvc.utilities.AppCommonUtility;
import com.alipay.mobile.artvc.utilities.ContextUtility;

public class NetMonitor implements Monitor {

    private final static String TAG                             = "NetMonitor";

    private APNetChangeListener listener                       = null;
    private boolean             isReceiverEffective            = false;
    /**
     * Starts at 1, the value startMonitor does not report on.
     */
    private int                 netWorkState                   = 1;
    private Context             context                        = null;

	// 网络连接状态改变监听
	public BroadcastReceiver connectionChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (context != null) {
				int state = AppCommonUtility.getCurrentState(context);
				// Repeated broadcasts with an unchanged state cause no callback; for example a
				// stored 0 and a new reading 0 stay silent, while a new reading 1 is stored and
				// reported.
				if (state != netWorkState) {
					onNetWorkChanged(state);
				}
				Log.D(TAG, "onReceive state=" + state + ";laststate=" + netWorkState);
			}else{
				Log.E(TAG, "onReceive failed with context == null!");
			}

		}
	};

	public NetMonitor(Context ctx) {
		this(ctx, null);
	}

    public NetMonitor(Context ctx, APNetChangeListener listener) {
		this.context = ctx;
		this.listener = listener;
	}

	public interface APNetChangeListener{
		public void onNetWorkChanged(int nState);
	}

    /**
     * The state is stored even with no listener, so the receiver's next comparison uses the latest
     * reading.
     */
    private void onNetWorkChanged(int state){
    	this.netWorkState = state;
		if (listener != null){
			listener.onNetWorkChanged(state);
		}
    }

	public void setNetworkChangeListener(APNetChangeListener listener){
		this.listener = listener;
	}
	@Override
	public void startMonitor() {
		netWorkState = AppCommonUtility.getCurrentState(ContextUtility.getContext());
        // Guards against registering twice; stays false when context is null, so a later start
        // tries again.
        if (!isReceiverEffective) {
            final IntentFilter intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
            if (context != null) {
                context.registerReceiver(connectionChangeReceiver, intentFilter);
                isReceiverEffective = true;
            }
        }
		// For example a starting reading of 0 is reported to the listener at once, while 1 is not.
		if (netWorkState != 1){
			onNetWorkChanged(netWorkState);
		}
		Log.D(TAG, "startMonitor state=" + netWorkState);
	}

	@Override
	public void stopMonitor() {
		if (isReceiverEffective){
            if (context != null) {
                try {
                    context.unregisterReceiver(connectionChangeReceiver);
                } catch (Exception e) {
                    Log.E(TAG, "stopMonitor failed, " + e.getMessage());
                }
                isReceiverEffective = false;
            }
            // Set once the receiver had been registered, even if unregistration failed.
            netWorkState = -1; // 如果网络监听停止了，则状态无效
        }
	}

}
