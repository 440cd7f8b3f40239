// Stand-in for the mini-app runtime's app event (com.taobao.windmill.rt.event): a named event with its data.
package com.taobao.windmill.rt.event;

import java.util.Map;

public class AppEvent {
    public final String name;
    public final Map<String, Object> data;

    public AppEvent(String name, Map<String, Object> data) {
        this.name = name;
        this.data = data;
    }
}
