// Stand-in for the pop-layer SDK's event dispatcher: an event reaches the event manager on the main thread after its
// delay; events not yet handed over can be dropped by source (-1 drops all).
package com.alibaba.poplayer;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.poplayer.utils.PopLayerLog;

import java.util.ArrayList;
import java.util.List;

final class EventDispatchManager {
    private final InternalEventManager eventManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Pending> pending = new ArrayList<>();

    private final class Pending implements Runnable {
        final PopLayer.Event event;

        Pending(PopLayer.Event event) {
            this.event = event;
        }

        @Override
        public void run() {
            pending.remove(this);
            try {
                eventManager.addWebViewIfNeedWhenEventArrived(event);
            } catch (Exception e) {
                PopLayerLog.dealException("EventDispatchManager.dispatch.fail", e);
            }
        }
    }

    EventDispatchManager(InternalEventManager eventManager) {
        this.eventManager = eventManager;
    }

    /** {@code flag} is the SDK's dispatch option; it changes nothing here. */
    void dispatchEvent(PopLayer.Event event, long delayMilliseconds, int flag) {
        Pending p = new Pending(event);
        pending.add(p);
        handler.postDelayed(p, delayMilliseconds);
    }

    void removeNotStartedEventsByType(int type) {
        for (Pending p : new ArrayList<>(pending)) {
            if (type == -1 || p.event.source == type) {
                handler.removeCallbacks(p);
                pending.remove(p);
            }
        }
    }
}
