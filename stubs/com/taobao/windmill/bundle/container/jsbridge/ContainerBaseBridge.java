// Stand-in for the mini-app container's bridge base (com.taobao.windmill.bundle.container.jsbridge): a failed call answers the
// script with the error code and message.
package com.taobao.windmill.bundle.container.jsbridge;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.HashMap;
import java.util.Map;

public abstract class ContainerBaseBridge extends JSBridge {
    protected void callError(JSInvokeContext context, String errorCode, String errorMsg) {
        Map<String, Object> error = new HashMap<>();
        error.put("error", errorCode);
        error.put("errorMessage", errorMsg);
        context.failed(error);
    }
}
