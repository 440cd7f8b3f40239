/*
 * The first test launches WebViewActivity through Robolectric with a url extra, then finds the
 * CloudWebView as the first child of the content view's first child. It checks that this view
 * loaded the URL, has an RpcClientBridge under RPC_CLIENT_KEY, and has JavaScript enabled. The
 * second test builds a WebResourceResponse over an in-memory page and checks that the body is
 * still whole through getStringData after being read byte by byte from getData.
 */
package com.alibaba.cchannel.webview;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web-view screen: its cloud web view loads the page it is given, with the JS-to-RPC bridge in place; and the responses it is handed. */
@RunWith(RobolectricTestRunner.class)
public class CloudWebPageTest {

    @Test
    public void opensThePageWithTheRpcBridge() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "https://h5.example.com/console/help");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        // Relies on the activity's layout: the content view's first child is a container whose
        // first child is the web view.
        View web = ((ViewGroup) content.getChildAt(0)).getChildAt(0);

        assertEquals("https://h5.example.com/console/help", shadowOf((CloudWebView) web).getLastLoadedUrl());
        assertTrue(((CloudWebView) web).getBridges().get(CloudWebView.RPC_CLIENT_KEY) instanceof RpcClientBridge);
        assertTrue(((CloudWebView) web).getSettings().getJavaScriptEnabled());
    }

    @Test
    public void aResponseReadAsTextStillHandsOverItsBody() throws Exception {
        String page = "<html><body>Hello</body></html>";
        // Built with the final flag set to true; the page bytes are UTF-8, matching the declared
        // encoding.
        WebResourceResponse response = new WebResourceResponse("text/html", "UTF-8",
                new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8)), true);

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream data = response.getData();
        // Drains the stream until read answers -1.
        for (int b = data.read(); b != -1; b = data.read()) {
            body.write(b);
        }
        // Read after the stream has been drained, the text must still be the whole page.
        assertEquals(page, response.getStringData());
        assertEquals(page, body.toString("UTF-8"));
    }
}
