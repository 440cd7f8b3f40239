// Stand-in for the config-switch SDK's config group as its users read it (com.taobao.wswitch.model.Config): values by key.
package com.taobao.wswitch.model;

import java.util.HashMap;
import java.util.Map;

public class Config {
    public final Map<String, Object> values = new HashMap<>();

    public Object getVal(String key) {
        return values.get(key);
    }

    @Override
    public String toString() {
        return String.valueOf(values);
    }
}
