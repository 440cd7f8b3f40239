// Stand-in for the JSI worker's JS-API handler: it is handed the worker's post-message thread and concurrent queue
// (either may be null); no scripts run here, so no call comes to it.
package com.alipay.mobile.nebulax.engine.webview.v8;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.v8worker.JsApiHandler;
import com.alipay.mobile.nebulax.engine.webview.dispatch.MessageDispatchQueue;

class JsiJsApiHandler extends JsApiHandler {
    JsiJsApiHandler(JsiV8Worker worker, App app, JsiPostMessageDispatcher postMessageDispatcher,
                    MessageDispatchQueue dispatchQueue) {
    }
}
