// Stand-in for the style kit's attribute table (com.tmall.stylekit): style keys to the codes the renderers switch on.
// The table's keys are not in the tree; a host registers the keys its style files use.
package com.tmall.stylekit.config;

import java.util.HashMap;
import java.util.Map;

public class ViewAttributeType {
    private static final Map<String, Integer> TYPES = new HashMap<>();

    public static synchronized void register(String key, int type) {
        TYPES.put(key, type);
    }

    /** The code registered for the key, or -1 (no renderer handles it). */
    public static synchronized int getViewTypeByKey(String key) {
        Integer type = TYPES.get(key);
        return type == null ? -1 : type;
    }
}
