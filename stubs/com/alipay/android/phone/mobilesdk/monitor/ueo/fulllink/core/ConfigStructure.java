// Stand-in for the full-link monitor's config tree: the nodes read from the config JSON
// ({"link":{"app":"id","id":{...}}}), plus the optional node that watches every app.
package com.alipay.android.phone.mobilesdk.monitor.ueo.fulllink.core;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfigStructure {
    public static final String EACH_APP = "EachApp";

    private final List<ConfigNode> nodes = new ArrayList<>();

    public ConfigStructure() {
    }

    public ConfigStructure(String content) {
        try {
            JSONObject root = new JSONObject(content);
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                JSONObject link = root.optJSONObject(name);
                if (link == null) {
                    continue;
                }
                String appId = link.optString("app", null);
                nodes.add(new ConfigNode(name, appId, appId == null ? null : link.optJSONObject(appId)));
            }
        } catch (Exception ignored) {
            // Content that is no JSON object gives no nodes.
        }
    }

    public synchronized void plantEachAppNode() {
        for (ConfigNode node : nodes) {
            if (EACH_APP.equals(node.name)) {
                return;
            }
        }
        nodes.add(new ConfigNode(EACH_APP, null, null));
    }

    public synchronized void uprootEachAppNode() {
        for (Iterator<ConfigNode> it = nodes.iterator(); it.hasNext(); ) {
            if (EACH_APP.equals(it.next().name)) {
                it.remove();
            }
        }
    }

    public synchronized List<ConfigNode> getConfigNodes() {
        return new ArrayList<>(nodes);
    }
}
