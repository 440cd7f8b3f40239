// Stand-in for the verification SDK's web page host (com.taobao.android.verification.ui.H5ContainerActivity): loads the "UrlKey" extra and lets the subclass take over links.
// An action bar shows Up, which leaves the page as Back does.
package com.taobao.android.verification.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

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
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
