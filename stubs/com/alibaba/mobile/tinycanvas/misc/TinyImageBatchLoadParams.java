// Stand-in for the mini-app canvas SDK's TinyImageBatchLoadParams: the paths to load for one page session.
package com.alibaba.mobile.tinycanvas.misc;

import java.util.List;
import java.util.Map;

public class TinyImageBatchLoadParams {
    public String sessionId;
    public List<String> paths;
    public Map<String, Object> extParams;
}
