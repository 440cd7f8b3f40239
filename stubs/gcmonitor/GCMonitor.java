// Stand-in for the memory watcher SDK's garbage-collection monitor (gcmonitor.GCMonitor): hands each
// reported collection to the receivers that registered.
package gcmonitor;

import com.ali.watchmem.gcdetector.IGCReceiver;

import java.util.concurrent.CopyOnWriteArrayList;

public final class GCMonitor {
    private static final CopyOnWriteArrayList<IGCReceiver> RECEIVERS = new CopyOnWriteArrayList<>();

    private GCMonitor() {
    }

    public static void addReceiver(IGCReceiver receiver) {
        RECEIVERS.addIfAbsent(receiver);
    }

    public static void removeReceiver(IGCReceiver receiver) {
        RECEIVERS.remove(receiver);
    }

    public static void onGC() {
        for (IGCReceiver receiver : RECEIVERS) {
            receiver.gc();
        }
    }
}
