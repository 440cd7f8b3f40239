// Stand-in for the JSI worker's message channel to a page's web view: prepare makes one channel per page (its
// remote end posted to the web view as "__RENDER_WORKER_IPC_MP__", its local end kept on the page);
// tryPostMessage posts on the local end of the target page's channel.
package com.alipay.mobile.nebulax.engine.webview.v8;

import android.net.Uri;
import android.os.Handler;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.webview.APWebMessage;
import com.alipay.mobile.nebula.webview.APWebMessagePort;
import com.alipay.mobile.nebulacore.web.H5WebView;

final class MessageChannel {
    private static final String PORT = "$$MESSAGE_CHANNEL$$";

    private MessageChannel() {
    }

    static synchronized void prepare(String tag, JsiV8Worker worker, Handler workerHandler, H5Page h5Page,
                                     H5WebView webView) {
        if (h5Page.getExtra(PORT) != null) {
            return;
        }
        APWebMessagePort[] ports = webView.createWebMessageChannel();
        if (ports == null) {
            return;
        }
        h5Page.setExtra(PORT, ports[1]);
        webView.postWebMessage(new APWebMessage("__RENDER_WORKER_IPC_MP__", new APWebMessagePort[]{ports[0]}), Uri.EMPTY);
    }

    static boolean tryPostMessage(JsiV8Worker worker, int cid, String message) {
        H5Page h5Page = worker.getTargetH5Page(cid);
        Object port = h5Page == null ? null : h5Page.getExtra(PORT);
        if (!(port instanceof APWebMessagePort)) {
            return false;
        }
        ((APWebMessagePort) port).postMessage(new APWebMessage(message));
        return true;
    }
}
