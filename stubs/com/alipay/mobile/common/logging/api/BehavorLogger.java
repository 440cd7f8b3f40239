// Stand-in for the mobile framework's behaviour (click/page) logger: keeps the events it is given.
package com.alipay.mobile.common.logging.api;

import com.alipay.mobile.common.logging.api.behavor.Behavor;

import java.util.ArrayList;
import java.util.List;

public class BehavorLogger {
    private final List<Behavor> events = new ArrayList<>();

    public synchronized void event(String type, Behavor behavor) {
        if (behavor != null) {
            behavor.setBehaviourPro(type);
            events.add(behavor);
        }
    }

    public void click(Behavor behavor) {
        event("clicked", behavor);
    }

    public synchronized List<Behavor> getEvents() {
        return new ArrayList<>(events);
    }
}
