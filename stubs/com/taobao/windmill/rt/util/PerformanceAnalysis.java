// Stand-in for the mini-app runtime's performance hooks (com.taobao.windmill.rt.util.PerformanceAnalysis): what a runtime
// reports of its pages and bridge calls; by default nothing is done with it.
package com.taobao.windmill.rt.util;

import com.taobao.windmill.rt.runtime.WMLPageObject;

public class PerformanceAnalysis {
    public void commitPagePerformance(WMLPageObject page, String startEvent, String endEvent, String appType) {}

    public void commitBridgeInvoke(String pageId, String namespace, String action, String time) {}

    public void commitBridgeLazyRegisterNotFound(String pageId, String namespace, String action, String type) {}
}
