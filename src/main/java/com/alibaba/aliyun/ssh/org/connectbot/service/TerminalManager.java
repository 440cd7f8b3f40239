/*
 * Tracks open SSH sessions as a bound service: the live TerminalBridge objects, the hosts whose
 * sessions ended, the status listeners, and key pairs loaded by public-key id. openConnection
 * reuses the bridge already open for a host, or stamps and saves the host, registers a new bridge
 * and starts it. onBridgeDisconnected moves a bridge's host from the live list to the disconnected
 * list. Each change to those lists is announced to listeners on the main thread. The copy-on-write
 * lists let any thread add or remove entries while another thread loops over them.
 */
package com.alibaba.aliyun.ssh.org.connectbot.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.aliyun.ssh.org.connectbot.bean.HostBean;
import com.alibaba.aliyun.ssh.org.connectbot.bean.PubkeyBean;
import com.alibaba.aliyun.ssh.org.connectbot.util.HostDatabase;

import java.security.KeyPair;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the open SSH sessions (one bridge per host) while screens come and go.
 */
public class TerminalManager extends Service {

    /**
     * Returned by onBind, so a client in the same process can cast the IBinder it receives and
     * call getService to reach this instance directly.
     */
    public class TerminalBinder extends Binder {
        public TerminalManager getService() {
            return TerminalManager.this;
        }
    }

    private final IBinder binder = new TerminalBinder();
    /**
     * Copy-on-write, so each loop in the lookups below sees a fixed snapshot and never throws when
     * a bridge is added or removed at the same time.
     */
    private final List<TerminalBridge> bridges = new CopyOnWriteArrayList<>();
    /** Hosts whose session ended, until they connect again. */
    public final List<HostBean> disconnected = new CopyOnWriteArrayList<>();
    private final List<OnHostStatusChangedListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by PubkeyBean id; adding a second pair under the same id replaces the first.
     */
    private final Map<Long, KeyPair> loadedKeys = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        disconnectAll(true, false);
        super.onDestroy();
    }

    public List<TerminalBridge> getBridges() {
        // A copy, so callers cannot add or remove bridges behind the service's back.
        return new ArrayList<>(bridges);
    }

    /** Opens a session to the host, or returns the one already open. */
    public TerminalBridge openConnection(HostBean host) {
        TerminalBridge bridge = getConnectedBridge(host);
        if (bridge != null) {
            return bridge;
        }
        // Seconds, not milliseconds; for example 12345 ms is stored as 12.
        host.setLastConnect(System.currentTimeMillis() / 1000);
        // saveHost inserts a new row for a negative id, so this check keeps hosts that were never
        // saved out of the database.
        if (host.getId() >= 0) {
            HostDatabase.get(this).saveHost(host);
        }
        bridge = new TerminalBridge(this, host);
        // The bridge is listed, and its host taken off the disconnected list, before
        // startConnection runs. If onBridgeDisconnected is then called for this bridge, its remove
        // succeeds and the host is marked disconnected again.
        bridges.add(bridge);
        disconnected.remove(host);
        bridge.startConnection();
        notifyHostStatusChanged();
        return bridge;
    }

    public TerminalBridge getConnectedBridge(HostBean host) {
        if (host == null) {
            return null;
        }
        for (TerminalBridge bridge : bridges) {
            // The database-id test finds the bridge even for a different HostBean object loaded
            // again for the same saved row. Only ids of 0 or more count as saved ones.
            if (bridge.host.equals(host) || (host.getId() >= 0 && bridge.host.getId() == host.getId())) {
                return bridge;
            }
        }
        return null;
    }

    public TerminalBridge getConnectedBridge(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            return null;
        }
        for (TerminalBridge bridge : bridges) {
            // When several bridges share a nickname, the first in list order is returned.
            if (nickname.equals(bridge.host.getNickname())) {
                return bridge;
            }
        }
        return null;
    }

    /**
     * @param immediate  close without waiting for the session to end by itself
     * @param excludeLocal keep local sessions (there are none: every session here is SSH)
     */
    public void disconnectAll(boolean immediate, boolean excludeLocal) {
        for (TerminalBridge bridge : getBridges()) {
            bridge.dispatchDisconnect(immediate);
        }
    }

    public void addKey(PubkeyBean pubkey, KeyPair pair) {
        if (pubkey != null && pair != null) {
            // A null entry or pair is ignored rather than stored.
            loadedKeys.put(pubkey.getId(), pair);
        }
    }

    KeyPair getKey(long pubkeyId) {
        return loadedKeys.get(pubkeyId);
    }

    void onBridgeDisconnected(TerminalBridge bridge) {
        // remove returns false for a bridge that is unknown or already removed. A repeated call
        // therefore neither adds the host twice nor notifies again.
        if (bridges.remove(bridge)) {
            disconnected.add(bridge.host);
            notifyHostStatusChanged();
        }
    }

    /** Listeners hear of it on the main thread, whichever thread the change happened on. */
    void notifyHostStatusChanged() {
        // Posting also delays listeners until the current call has returned, even when it is
        // already running on the main thread.
        mainHandler.post(() -> {
            for (OnHostStatusChangedListener listener : listeners) {
                listener.onHostStatusChanged();
            }
        });
    }

    public void registerOnHostStatusChangedListener(OnHostStatusChangedListener listener) {
        // Without this check a listener registered twice would be called twice for each change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterOnHostStatusChangedListener(OnHostStatusChangedListener listener) {
        listeners.remove(listener);
    }
}
