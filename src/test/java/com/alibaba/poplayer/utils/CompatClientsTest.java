/*
 * Builds anonymous subclasses of a UC web view client and a WindVane webkit client that record
 * each URL they receive. Each is wrapped in the matching pop-layer proxy, and the proxy's
 * callbacks are called with a null view. Each test also builds a proxy with no wrapped client to
 * check the fallback to the proxy's base.
 */
package com.alibaba.poplayer.utils;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.webview.WVWebViewClient;

import com.uc.webview.export.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The pop-layer's client proxies hand a page's callbacks to the client they wrap, or to their base without one. */
@RunWith(RobolectricTestRunner.class)
public class CompatClientsTest {

    @Test
    public void ucProxyLeavesTheUrlDecisionToTheWrappedClient() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> seen = new ArrayList<>();
        WVUCWebViewClient wrapped = new WVUCWebViewClient(context) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                seen.add(url);
                return url.startsWith("poplayer://");
            }
        };

        assertTrue(new CompatUC.ProxyUCWebViewClient(context, wrapped).shouldOverrideUrlLoading(null, "poplayer://close"));
        assertFalse(new CompatUC.ProxyUCWebViewClient(context, wrapped).shouldOverrideUrlLoading(null, "https://h5.example/a"));
        assertFalse(new CompatUC.ProxyUCWebViewClient(context, null).shouldOverrideUrlLoading(null, "poplayer://close"));
        // Two URLs were seen, from the two proxies that wrap the client; the proxy without one
        // never reached it.
        assertEquals(2, seen.size());
    }

    @Test
    public void webkitProxyForwardsResourceLoadsOnlyWithADelegate() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> loaded = new ArrayList<>();
        WVWebViewClient wrapped = new WVWebViewClient(context) {
            @Override
            public void onLoadResource(android.webkit.WebView view, String url) {
                loaded.add(url);
            }
        };

        new CompatWebkit.ProxyWebViewClient(context, wrapped).onLoadResource(null, "https://h5.example/a.js");
        // Without a delegate, the load of b.js is not recorded.
        new CompatWebkit.ProxyWebViewClient(context, null).onLoadResource(null, "https://h5.example/b.js");

        assertEquals(1, loaded.size());
        assertEquals("https://h5.example/a.js", loaded.get(0));
    }
}
