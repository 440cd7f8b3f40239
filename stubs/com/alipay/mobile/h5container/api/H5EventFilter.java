// Stand-in for the H5 container's event filter: the actions a plugin registers for.
package com.alipay.mobile.h5container.api;

import java.util.ArrayList;
import java.util.List;

public class H5EventFilter {
    private final List<String> actions = new ArrayList<>();

    public void addAction(String action) {
        if (action != null && !actions.contains(action)) {
            actions.add(action);
        }
    }

    public void setEventsList(List<String> list) {
        actions.clear();
        if (list != null) {
            for (String a : list) {
                addAction(a);
            }
        }
    }

    public boolean hasAction(String action) {
        return actions.contains(action);
    }

    public List<String> getActions() {
        return new ArrayList<>(actions);
    }
}
