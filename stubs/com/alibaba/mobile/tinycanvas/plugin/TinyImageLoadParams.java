// Stand-in for the mini-app canvas SDK's TinyImageLoadParams: which image to load, for which page session.
package com.alibaba.mobile.tinycanvas.plugin;

import java.util.Map;

public class TinyImageLoadParams {
    public String sessionId;
    public String path;
    public Map<String, Object> extParams;
}
