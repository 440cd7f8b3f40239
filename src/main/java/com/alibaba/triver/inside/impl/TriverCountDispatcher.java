/*
 * Keeps listeners in a map from event type to a list. On dispatch it calls every non-null listener
 * registered for the event's type, in the order they were added. An event whose type has no list
 * is logged as an error and dropped.
 */
package com.alibaba.triver.inside.impl;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.proxy.ITriverCountDispatcherProxy;

import java.util.ArrayList;
import java.util.HashMap;

public class TriverCountDispatcher implements ITriverCountDispatcherProxy {
    protected HashMap<Integer, ArrayList<Listener>> listeners = new HashMap<>();
    @Override
    public void dispatch(CountEvent event) {

        ArrayList<Listener> types = listeners.get(event.type);
        if (types == null) {
            RVLogger.e("TriverCountDispatcher", "limbo!!");
            return;
        }

        // Nothing stops the same listener being added twice; one added twice is called twice for
        // each event.
        for (int i = 0; i < types.size(); i++) {
            Listener listener = types.get(i);
            if (listener != null) {
                listener.onEvent(event);
            }
        }
    }

    @Override
    public void addListener(int type, Listener listener) {
        ArrayList<Listener> types = listeners.get(type);
        if (types == null) {
            types = new ArrayList<>();
            types.add(listener);
            listeners.put(type, types);
        } else {
            types.add(listener);
        }
    }
}
