// Stand-in for the login SDK's web page screen (com.ali.user.mobile.webview.WebViewActivity): shows the page named by the
// "UrlKey" extra in a system web view.
package com.ali.user.mobile.webview;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

public class WebViewActivity extends Activity {
    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        String url = getIntent() == null ? null : getIntent().getStringExtra("UrlKey");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        mWebView.loadUrl(url);
    }
}
