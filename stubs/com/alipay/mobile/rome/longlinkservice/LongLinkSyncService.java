// Stand-in for the long-link sync service. No long link runs here: it keeps the registered bizs and their
// callbacks, hands a message given to dispatch() to its biz's callback, and records the receipts reported.
package com.alipay.mobile.rome.longlinkservice;

import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LongLinkSyncService {
    private final Set<String> bizs = new LinkedHashSet<>();
    private final Map<String, ISyncCallback> callbacks = new ConcurrentHashMap<>();
    private final List<String> received = new ArrayList<>();

    public synchronized void registerBiz(String biz) {
        bizs.add(biz);
    }

    public synchronized void unregisterBiz(String biz) {
        bizs.remove(biz);
        callbacks.remove(biz);
    }

    public void registerBizCallback(String biz, ISyncCallback callback) {
        callbacks.put(biz, callback);
    }

    public synchronized boolean isRegistered(String biz) {
        return bizs.contains(biz);
    }

    public synchronized void reportMsgReceived(String userId, String biz, String id) {
        received.add(biz + "/" + id);
    }

    public synchronized List<String> getReceived() {
        return new ArrayList<>(received);
    }

    /** Hands a pushed message to its biz's callback; false when the biz is not registered. */
    public boolean dispatch(SyncMessage message) {
        ISyncCallback cb;
        synchronized (this) {
            if (!bizs.contains(message.biz)) {
                return false;
            }
            cb = callbacks.get(message.biz);
        }
        if (cb == null) {
            return false;
        }
        cb.onReceiveMessage(message);
        return true;
    }
}
