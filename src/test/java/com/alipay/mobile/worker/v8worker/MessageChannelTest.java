/*
 * Checks MessageChannel wiring with hand-built fakes: a proxied H5Page backed by an extras map, a
 * pair of linked in-memory ports, and a web view that counts channel creations and records posted
 * messages. setupMessageChannel runs twice on one page. Then messages go from render to worker
 * through the main looper, and from worker to render through handlePostMessage. The worker is
 * released last, so the final delivery check depends on this order of steps.
 */
package com.alipay.mobile.worker.v8worker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.jsengine.v8.V8Array;
import com.alipay.mobile.nebula.webview.APWebMessage;
import com.alipay.mobile.nebula.webview.APWebMessagePort;
import com.alipay.mobile.nebula.webview.APWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A page's web view and the worker get one message channel: render messages reach the worker, worker posts reach the page. */
@RunWith(RobolectricTestRunner.class)
public class MessageChannelTest {

    /**
     * Posting on one port records the data on its peer. If the peer has a callback, the post also
     * schedules that callback on the peer's handler, so delivery waits until that looper is idled.
     */
    private static final class Port implements APWebMessagePort {
        Port peer;
        APWebMessageCallback callback;
        Handler handler;
        /**
         * Every message data posted by the peer is kept here, callback or not; the render port's
         * list shows what the worker posted.
         */
        final List<String> received = new ArrayList<>();

        @Override
        public void postMessage(APWebMessage message) {
            peer.received.add(message.getData());
            if (peer.callback != null) {
                peer.handler.post(() -> peer.callback.onMessage(peer, message));
            }
        }

        @Override
        public void setWebMessageCallback(APWebMessageCallback callback, Handler handler) {
            this.callback = callback;
            this.handler = handler;
        }
    }

    @Test
    public void renderAndWorkerTalkThroughOneChannelPerPage() {
        Map<String, Object> extras = new HashMap<>();
        // getExtra and setExtra share the extras map, so the port the channel stores is visible to
        // the assertions. All other methods answer null.
        H5Page page = (H5Page) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {H5Page.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getPageId": return 7;
                        case "getWebViewId": return 3;
                        case "getExtra": return extras.get(args[0]);
                        case "setExtra": extras.put((String) args[0], args[1]); return null;
                        default: return null;
                    }
                });
        List<String> fromRender = new ArrayList<>();
        // Records what reaches the worker as pageId/viewId followed by the data. Only page 7
        // resolves to the proxied page, and any other id gives null.
        V8Worker worker = new V8Worker() {
            @Override
            public void handleMessageFromRender(String callbackId, String data, String pageId, String viewId, Object callback) {
                fromRender.add(pageId + "/" + viewId + " " + data);
            }

            @Override
            public H5Page getTargetH5Page(int pageId) {
                return pageId == 7 ? page : null;
            }
        };
        Port render = new Port();
        Port local = new Port();
        render.peer = local;
        local.peer = render;
        // One-element array so the anonymous web view can count its calls.
        int[] created = {0};
        List<APWebMessage> posted = new ArrayList<>();
        APWebView webView = new APWebView() {
            @Override
            public APWebMessagePort[] createWebMessageChannel() {
                created[0]++;
                return new APWebMessagePort[] {render, local};
            }

            @Override
            public void postWebMessage(APWebMessage message, Uri targetOrigin) {
                posted.add(message);
            }
        };
        Handler workerHandler = new Handler(Looper.getMainLooper());

        // The second call with the same page finds the local port stored under $$MESSAGE_CHANNEL$$
        // and neither creates a channel nor posts again.
        MessageChannel.setupMessageChannel("V8Worker", worker, workerHandler, page, webView);
        MessageChannel.setupMessageChannel("V8Worker", worker, workerHandler, page, webView);
        assertEquals(1, created[0]);
        assertSame(local, extras.get("$$MESSAGE_CHANNEL$$"));
        assertEquals(1, posted.size());
        assertEquals("__RENDER_WORKER_IPC_MP__", posted.get(0).getData());
        // Only the render end of the pair is handed to the web view; the local end is what the
        // page keeps.
        assertArrayEquals(new APWebMessagePort[] {render}, posted.get(0).getPorts());

        render.postMessage(new APWebMessage("{\"x\":1}"));
        // An empty message is posted as well but never reaches the worker, so the expected list
        // has one entry.
        render.postMessage(new APWebMessage(""));
        // Idling runs the callbacks that Port.postMessage queued on the worker handler.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("7/3 {\"x\":1}"), fromRender);

        // The arguments are the method name, the page id and the data. Only postMessage to a page
        // that getTargetH5Page resolves returns true and reaches the render port; page 8 resolves
        // to null and log is not postMessage, so both return false.
        assertTrue(MessageChannel.handlePostMessage(worker, new V8Array("postMessage", 7, "{\"y\":2}")));
        assertEquals(List.of("{\"y\":2}"), render.received);
        assertFalse(MessageChannel.handlePostMessage(worker, new V8Array("postMessage", 8, "{}")));
        assertFalse(MessageChannel.handlePostMessage(worker, new V8Array("log", 7, "{}")));

        // After release, a render message that is queued and run no longer reaches the worker.
        worker.release();
        render.postMessage(new APWebMessage("late"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fromRender.size());
    }
}
