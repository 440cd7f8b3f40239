package com.taobao.windmill.rt.web.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.fastjson.JSON;
import com.taobao.windmill.bridge.BridgeManager;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.web.render.WMLWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mini-app render channel (part sdk-taobao): page messages go to the app's worker, worker messages back to the page. */
@RunWith(RobolectricTestRunner.class)
public class WVWindmillPluginTest {
    /**
     * Implements both web-view interfaces; getAppId, getClientId and registerMessageReceiver carry
     * the behaviour the test needs, and the rest return fixed or empty values.
     */
    static class Page implements IWVWebView, WMLWebView {
        final String appId;
        /**
         * Set when the plugin registers for onMessage; the test calls it to play the messages that
         * come back to the page.
         */
        AppRenderer.MessageReceiver receiver;

        Page(String appId) { this.appId = appId; }
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public String getUrl() { return "https://page.example/index.html"; }
        public void loadUrl(String url) { }
        public Object getJsObject(String name) { return null; }
        public void clearCache() { }
        public void evaluateJavascript(String script) { }
        public String getUserAgentString() { return ""; }
        public String getAppId() { return appId; }
        public String getClientId() { return "client-1"; }
        public void registerMessageReceiver(AppRenderer.MessageReceiver r) { receiver = r; }
    }

    @Test
    public void pageMessagesReachTheWorkerAndWorkerMessagesTheRegisteredCallback() {
        Page page = new Page("app-9");
        WVWindmillPlugin plugin = new WVWindmillPlugin();
        plugin.initialize(page.getContext(), page);
        // Baseline size, so the message this test sends is read at this index.
        int before = BridgeManager.getInstance().messages.size();

        assertTrue(plugin.execute("postMessage", "{\"type\":\"tap\"}", new WVCallBackContext(page, "c1")));
        // Index 0 holds the app id and index 2 the payload JSON, which now has origin set to the
        // page's client id.
        String[] sent = BridgeManager.getInstance().messages.get(before);
        assertEquals("app-9", sent[0]);
        assertEquals("client-1", JSON.parseObject(sent[2]).getString("origin"));

        WVCallBackContext channel = new WVCallBackContext(page, "c2");
        assertTrue(plugin.execute("onMessage", "{}", channel));
        page.receiver.onMessage("{\"render\":1}");
        page.receiver.onMessage("{\"render\":2}");
        // Two messages on one callback, with the last one showing, prove the callback is kept open
        // rather than used up by the first answer.
        assertEquals("{\"render\":2}", channel.getLastAnswer()); // the callback stays open
        // Actions other than postMessage and onMessage return false.
        assertFalse(plugin.execute("other", "{}", channel));

        Page noApp = new Page(null);
        WVWindmillPlugin orphan = new WVWindmillPlugin();
        orphan.initialize(noApp.getContext(), noApp);
        int count = BridgeManager.getInstance().messages.size();
        // A page with a null app id has no target, so the message is not added.
        orphan.execute("postMessage", "{}", new WVCallBackContext(noApp, "c3"));
        assertEquals(count, BridgeManager.getInstance().messages.size()); // no app: dropped
    }
}
