/*
 * Checks that PageJsExecutor runs a script in the active page's web view and returns the value the
 * web view hands back. executeScript is expected to return only once the web view's evaluation
 * callback answers. It therefore runs on its own thread, while the test thread idles the main
 * looper until Robolectric's shadow shows an evaluation callback. The test then delivers a value
 * through that callback, joins the thread, and compares the returned string.
 */
package com.alibaba.ariver.tracedebug;

import android.view.View;
import android.webkit.WebView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.ariver.tracedebug.executor.PageJsExecutor;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The trace-debug page executor: a script run in the page's web view answers with its result. */
@RunWith(RobolectricTestRunner.class)
public class PageJsExecutorTest {

    @Test
    public void aScriptRunFromAnotherThreadAnswersWithItsResult() throws Exception {
        final WebView webView = new WebView(RuntimeEnvironment.getApplication());
        final Render render = new Render() {
            @Override public void sendToRender(String event, JSONObject data, SendToWorkerCallback callback) { }
            @Override public View getView() { return webView; }
        };
        // The page's render is the one wrapping the web view, so the executor reaches the web view
        // through the app's active page.
        final Page page = () -> render;
        final PageJsExecutor executor = new PageJsExecutor(new App() {
            @Override public String getAppId() { return "3000000002"; }
            @Override public Page getActivePage() { return page; }
        });
        final AtomicReference<String> answer = new AtomicReference<>();
        // Run off the test thread so this thread stays free to drive the main looper and answer
        // the callback.
        Thread debugger = new Thread(() -> answer.set(executor.executeScript("document.title")));
        debugger.start();

        ShadowWebView shadow = shadowOf(webView);
        // Polls for up to 2 s, idling the main looper every 10 ms so work posted to it can reach
        // evaluateJavascript.
        long deadline = System.currentTimeMillis() + 2000;
        while (shadow.getLastEvaluatedJavascriptCallback() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The value is a JSON-encoded string, and the executor must pass it back unchanged, quotes
        // included.
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("\"Console\"");
        // Waits up to 5 s so the assertion reads the thread's result after it has been set.
        debugger.join(5000);

        assertEquals("\"Console\"", answer.get());
    }
}
