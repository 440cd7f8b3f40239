/*
 * Watches connectivity broadcasts and tells a single APNetChangeListener when the state from
 * AppRTVCUtils.getCurrentState changes. startMonitor registers the receiver once and reports the
 * starting state unless it is 1. After that, the receiver reports only states that differ from the
 * last known one. stopMonitor unregisters the receiver and sets the state to -1.
 */
package com.alipay.mobile.artvccore.biz.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.alipay.mobile.artvccore.api.wrapper.log.Log;
import com.alipay.mobile.artvccore.biz.utils.AppRTVCUtils;
import com.alipay.mobile.artvccore.biz.utils.ContextUtils;

/**
 * @ClassName: NetMonitor
 * @Description: 网络切换事件监听
 */
public class NetMonitor implements Monitor{

    /**
     * The same context registers and unregisters the receiver, so unregistering goes through the
     * context passed in here.
     */
    private Context context;
    /** 网络状态*/
    private int netWorkState = 1;
    /** 广播是否已注册 */
    private boolean isReceiverEffective;

    /** 网络切换事件监控接口 */
    public interface APNetChangeListener {
        /**
         * 网络状态切换回调
         * @param netState : 网络状态
         */
        void onNetWorkChanged(int netState);
    }
    /** 网络切换候回调 */
    private APNetChangeListener listener;

    public NetMonitor(Context context) {
        this(context, null);
    }

    public NetMonitor(Context context, APNetChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void onNetWorkChanged(int state) {
        netWorkState = state;
        if ( listener != null ) {
            listener.onNetWorkChanged(state);
        }
    }

    public void setNetworkChangeListener(APNetChangeListener listener) {
        this.listener = listener;
    }

    /** 启动网络切换事件监听 */
    public void startMonitor() {
        // The state is read fresh on each start, which replaces the -1 left by stopMonitor.
        netWorkState = AppRTVCUtils.getCurrentState(ContextUtils.getApplicationContext());
        // The flag keeps repeated starts from registering the receiver twice.
        if ( !isReceiverEffective ) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(connectionChangeReceiver, filter);
            isReceiverEffective = true;
        }
        // A starting state of 1 is not reported; any other value reaches the listener at once.
        if(netWorkState!=1)
            onNetWorkChanged(netWorkState);

        Log.D(TAG, "startMonitor state=" + netWorkState);
    }

    /** 停止网络切换事件监听 */
    public void stopMonitor() {
        if ( isReceiverEffective ) {
            context.unregisterReceiver(connectionChangeReceiver);
            isReceiverEffective = false;
            netWorkState = -1;
        }
    }

    /**网络切换广播监听*/
    public BroadcastReceiver connectionChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            int state = AppRTVCUtils.getCurrentState(ContextUtils.getApplicationContext());

            // Broadcasts that leave the state unchanged are dropped.
            if ( state != netWorkState ) {
                onNetWorkChanged(state);
            }

            // onNetWorkChanged has already stored the new state, so after a change laststate
            // equals state.
            Log.D(TAG, "onReceive state="+state+";laststate="+netWorkState);


        }
    };
    private static final String TAG = "NetMonitor";

}
