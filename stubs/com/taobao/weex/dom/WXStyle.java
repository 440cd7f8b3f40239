// Stand-in for the Weex engine's style of a page node.
package com.taobao.weex.dom;

import java.util.HashMap;

public class WXStyle extends HashMap<String, Object> {
    /** The `filter` style (e.g. "blur(4px)"), or null. */
    public String getBlur() {
        Object v = get("filter");
        return v == null ? null : v.toString();
    }
}
