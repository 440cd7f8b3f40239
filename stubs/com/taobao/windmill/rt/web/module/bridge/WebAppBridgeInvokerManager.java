// Stand-in for the web runtime's bridge invoker manager (com.taobao.windmill.rt.web.module.bridge): the plain base's.
package com.taobao.windmill.rt.web.module.bridge;

import com.taobao.windmill.rt.module.AppBridgeInvokerManager;
import com.taobao.windmill.rt.runtime.AppInstance;

public class WebAppBridgeInvokerManager extends AppBridgeInvokerManager {
    public WebAppBridgeInvokerManager(AppInstance appInstance, String name) {
        super(appInstance, name);
    }
}
