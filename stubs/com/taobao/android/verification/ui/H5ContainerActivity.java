// Stand-in for the verification SDK's web page host (com.taobao.android.verification.ui.H5ContainerActivity): loads the "UrlKey" extra and lets the subclass take over links.
package com.taobao.android.verification.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.uc.webview.export.WebView;

public class H5ContainerActivity extends AppCompatActivity {
    protected WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return overrideUrlLoading(webView, url);
            }
        });
        setContentView(webView);
        String url = getIntent() != null ? getIntent().getStringExtra("UrlKey") : null;
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** true when the link was handled here and the page must not load it. */
    public boolean overrideUrlLoading(WebView view, String url) {
        return false;
    }

    /** The user left the page without finishing. */
    public void cancleOperation() {
        finish();
    }

    @Override
    public void onBackPressed() {
        cancleOperation();
    }
}
