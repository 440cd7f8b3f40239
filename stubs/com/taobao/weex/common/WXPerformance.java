// Stand-in for Weex's per-instance performance record (com.taobao.weex.common.WXPerformance): no engine measures, so empty.
package com.taobao.weex.common;

import java.util.HashMap;
import java.util.Map;

public class WXPerformance {
    public Map<String, String> getPerfData() {
        return new HashMap<>();
    }
}
