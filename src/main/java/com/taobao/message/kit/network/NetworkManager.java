/*
 * Provides a process-wide singleton that watches Android connectivity broadcasts and passes each
 * change to the registered listeners. init registers one NetworkChangeReceiver, guarded by the
 * registered flag. On each connectivity broadcast the receiver first refreshes NetworkUtil's
 * cached network state, then reads the state again and hands it to every listener. The listener
 * set is only accessed while holding its own lock.
 */
package com.taobao.message.kit.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.HashSet;
import java.util.Set;

/**
 * 网络管理
 */
public class NetworkManager {

    public ConnectivityManager connectivityManager;
    /**
     * volatile makes the value written in init visible to other threads.
     */
    public volatile boolean registered = false;

    public final Set<INetworkChangeListener> networkChangeListeners = new HashSet<>(2);

    public static final String TAG = "NetworkManager";

    public interface INetworkChangeListener {
        void onNetworkChanged(boolean isAvailable, int type);
    }

    public static class InstanceHolder {
        public static NetworkManager instance = new NetworkManager();
    }

    public static NetworkManager getInstance() {
        return InstanceHolder.instance;
    }

    private NetworkManager() {
    }

    public void addNetworkChangeListener(INetworkChangeListener listener) {
        synchronized (networkChangeListeners) {
            networkChangeListeners.add(listener);
        }
    }

    public void removeNetworkChangeListener(INetworkChangeListener listener) {
        synchronized (networkChangeListeners) {
            networkChangeListeners.remove(listener);
        }
    }

    private void notifyNetworkChanged(int type) {
        Set<INetworkChangeListener> copy;
        synchronized (networkChangeListeners) {
            // Calling listeners on a copy, outside the lock, lets a listener add or remove
            // listeners during its callback without a ConcurrentModificationException.
            copy = new HashSet<INetworkChangeListener>(networkChangeListeners);
        }
        for (INetworkChangeListener listener : copy) {
            // isAvailable is true for any type other than NETWORK_NONE (0). For example,
            // NETWORK_WIFI passes (true, 1).
            listener.onNetworkChanged((type != 0), type);
        }
    }
    private void refreshNetworkState() throws Throwable{
        if(connectivityManager == null){
            // Fetched lazily on the first broadcast and only stored. The state itself comes from
            // NetworkUtil.
            connectivityManager = (ConnectivityManager) Env.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        NetworkUtil.setNetworkStateCache(NetworkUtil.getNetworkState(Env.getApplication()));
    }

    public void init(Context context) {
        // Without the flag, each init call would register another receiver, and listeners would be
        // notified once per registration.
        if(!registered){
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(new NetworkChangeReceiver(), filter);
            registered = true;
        }
    }

    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Broadcasts with any other action are ignored. Any Throwable from reading the
                // state is logged here instead of escaping onReceive.
                if (intent!=null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    refreshNetworkState();
                    // The state is read again here rather than taken from the cache just written.
                    notifyNetworkChanged(NetworkUtil.getNetworkState(context));
                }
            } catch (Throwable e) {
                MessageLog.e(TAG, e.getMessage());
            }
        }
    }

}
