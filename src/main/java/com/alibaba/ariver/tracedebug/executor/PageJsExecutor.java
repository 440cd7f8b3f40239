/*
 * Runs JavaScript in the active page's WebView and hands back the result string; it also reads raw
 * resources as text. The constructor looks up the WebView once. executeScript posts the evaluation
 * to the main thread, and a latch lets a background caller block until the callback stores the
 * value in a shared field.
 */
package com.alibaba.ariver.tracedebug.executor;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PageJsExecutor {

    /**
     * Null unless the app's active page renders through a WebView; isValid reports this.
     */
    private WebView webView;
    /**
     * Written by the main-thread callback and read by the caller, so each call resets it first.
     */
    private String scriptResult;

    public PageJsExecutor(App app) {
        Page page = app.getActivePage();
        if (page != null) {
            View v = page.getRender().getView();
            if (v instanceof WebView) {
                webView = (WebView) v;
            }
        }
    }

    public boolean isValid() {
        return webView != null;
    }

    public String executeScript(final String script) {
        scriptResult = "";
        // Below KitKat or without a WebView, the script is not run and "" is returned. The script
        // runs on the main thread, and only a caller on another thread gets its result, waiting up
        // to 3 seconds for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && webView != null) {
            final CountDownLatch evaluated = new CountDownLatch(1);
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            scriptResult = value;
                            evaluated.countDown();
                        }
                    });
                }
            });
            if (!ExecutorUtils.isMainThread()) {
                try {
                    // If no callback arrives within 3 seconds, the wait ends and the method
                    // returns the "" set above, unless the callback has run in the meantime.
                    evaluated.await(3, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the caller can still see the interruption.
                    Thread.currentThread().interrupt();
                }
            }
        }

        return scriptResult;
    }

    public static String collectFromRaw(Context context, int resourceId) {
        // Reads the raw resource line by line and ends every line, the last one included, with
        // "\n". A read error yields "", and the reader is closed in either case.
        InputStream inputStream = context.getResources().openRawResource(resourceId);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder text = new StringBuilder();

        try {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append("\n");
            }
        } catch (IOException e) {
            text = new StringBuilder();
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }

        return text.toString();
    }
}
