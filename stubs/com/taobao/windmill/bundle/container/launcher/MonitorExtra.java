// Stand-in for the mini-app launcher's page monitor values (com.taobao.windmill.bundle.container.launcher): dimensions and measures.
package com.taobao.windmill.bundle.container.launcher;

import java.util.HashMap;
import java.util.Map;

public class MonitorExtra {
    public final Map<String, String> dimensionValues = new HashMap<>();
    public final Map<String, String> measureValues = new HashMap<>();
}
