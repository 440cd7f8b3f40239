// Stand-in for the JSI worker's post-message thread: a handler thread of its own, started and quit by the worker.
package com.alipay.mobile.nebulax.engine.webview.v8;

import android.os.HandlerThread;

import com.alibaba.ariver.app.api.App;

class JsiPostMessageDispatcher extends HandlerThread {
    JsiPostMessageDispatcher(JsiV8Worker worker, App app) {
        super("jsi-postmessage-" + app.getAppId());
    }
}
