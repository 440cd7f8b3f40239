/*
 * Bridges messages between an H5 page's web view and a V8 worker over a web message channel.
 * setupMessageChannel creates a port pair, stores the local port in the page's extras under
 * "$$MESSAGE_CHANNEL$$", sends render messages from it to the worker on workerHandler, and posts
 * the remote port to the render side. handlePostMessage later looks up that stored port to send
 * worker messages back, so it returns false for a page until setup has stored one.
 */
package com.alipay.mobile.worker.v8worker;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.jsengine.v8.V8Array;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.webview.APWebMessage;
import com.alipay.mobile.nebula.webview.APWebMessagePort;
import com.alipay.mobile.nebula.webview.APWebView;

class MessageChannel {
    // Creates a message channel between the page's web view and the worker, once per page.
    static void setupMessageChannel(final String tag, final V8Worker worker, final Handler workerHandler, H5Page h5Page, APWebView apWebView) {
        String viewId;
        // The outer check skips locking once a port exists; the inner check under the lock keeps
        // callers sharing the same tag object from creating two channels for one page.
        if (apWebView != null && h5Page.getExtra("$$MESSAGE_CHANNEL$$") == null) {
            synchronized (tag) {
                if (h5Page.getExtra("$$MESSAGE_CHANNEL$$") == null) {
                    try {
                        APWebMessagePort[] ports = apWebView.createWebMessageChannel();
                        if (ports != null) {
                            final String pageId = String.valueOf(h5Page.getPageId());
                            viewId = String.valueOf(h5Page.getWebViewId());
                            APWebMessagePort formRemote = ports[0];
                            APWebMessagePort formLocal = ports[1];
                            // The stored port marks the page as set up and is the port
                            // handlePostMessage sends through.
                            h5Page.setExtra("$$MESSAGE_CHANNEL$$", formLocal);
                            final String finalViewId = viewId;
                            formLocal.setWebMessageCallback(new APWebMessagePort.APWebMessageCallback() {
                                @Override
                                public final void onMessage(APWebMessagePort webMessagePort, APWebMessage message) {
                                    H5Log.d(tag, "MC onMessage: " + (worker.logFullMessages ? message.getData() : Helpers.makeLogMsg(message.getData())));
                                    // Messages arriving after the worker is released, or with
                                    // empty data, are dropped.
                                    if (!worker.isReleased() && message != null && !TextUtils.isEmpty(message.getData())) {
                                        worker.markRenderPostMsg();
                                        worker.handleMessageFromRender(null, message.getData(), pageId, finalViewId, null);
                                    }
                                }
                            }, workerHandler);
                            // The remote port is handed over to the render side.
                            apWebView.postWebMessage(new APWebMessage("__RENDER_WORKER_IPC_MP__", new APWebMessagePort[]{formRemote}), Uri.EMPTY);
                            H5Log.d(tag, "Successfully created message ports, pageId: " + pageId + ", viewId: " + viewId);
                        } else {
                            // Nothing is stored here, so a later call for this page tries again.
                            H5Log.w(tag, "Failed to create message ports, fallback to console message...");
                        }
                    } catch (Throwable th) {
                        H5Log.w(tag, "Failed to create message ports", th);
                    }
                }
            }
        }
    }

    /**
     * Expects index 0 to hold the command name, index 1 the target page id as an Integer and index
     * 2 the JSON text; returns true only after the text is posted.
     */
    static boolean handlePostMessage(V8Worker worker, V8Array message) {
        if (!"postMessage".equals((String) message.get(0))) {
            return false;
        }
        // Marked before the page lookup, so a postMessage that finds no page or port is still
        // counted.
        worker.markWorkerPostMsg();
        H5Page h5Page = worker.getTargetH5Page((Integer) message.get(1));
        if (h5Page == null) {
            return false;
        }
        Object port = h5Page.getExtra("$$MESSAGE_CHANNEL$$");
        if (port == null || !(port instanceof APWebMessagePort)) {
            return false;
        }
        String jsonMsg = (String) message.get(2);
        H5Log.d("V8Worker", "MC postMessage: " + (worker.logFullMessages ? jsonMsg : Helpers.makeLogMsg(jsonMsg)));
        ((APWebMessagePort) port).postMessage(new APWebMessage(jsonMsg));
        return true;
    }
}
