// Stand-in for the WindVane event service: listeners added and removed, each event handed to them in turn until one takes it.
package android.taobao.windvane.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WVEventService {
    private static final WVEventService INSTANCE = new WVEventService();
    private final List<WVEventListener> listeners = new CopyOnWriteArrayList<>();

    public static WVEventService getInstance() {
        return INSTANCE;
    }

    public void addEventListener(WVEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeEventListener(WVEventListener listener) {
        listeners.remove(listener);
    }

    public WVEventResult onEvent(int id) {
        return onEvent(id, null, new Object[0]);
    }

    public WVEventResult onEvent(int id, Object... args) {
        return onEvent(id, null, args);
    }

    public WVEventResult onEvent(int id, WVEventContext context, Object... args) {
        for (WVEventListener l : listeners) {
            WVEventResult r = l.onEvent(id, context, args);
            if (r != null && r.isSuccess) {
                return r;
            }
        }
        return new WVEventResult(false);
    }
}
