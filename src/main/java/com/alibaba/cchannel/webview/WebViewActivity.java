/*
 * Activity that shows one full-screen CloudWebView inside a LinearLayout and loads the URL passed
 * in the "url" string extra of the launching Intent.
 */
package com.alibaba.cchannel.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TableLayout;

@Deprecated
public class WebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        LinearLayout linearLayout = new LinearLayout(this);
        // The layout becomes the content view and so fills the window; the web view is added with
        // match-parent parameters so that it fills the layout.
        linearLayout.setLayoutParams(new TableLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        String url = intent.getStringExtra("url");
        CloudWebView webView = new CloudWebView(this);
        // A missing extra gives a null URL, which is passed to loadUrl as it is.
        webView.loadUrl(url);
        linearLayout.addView(webView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(linearLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
