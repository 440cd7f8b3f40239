/*
 * Shows one web page in a full-size WebView. onCreate reads the systemCore flag and the URL from
 * the launching intent, then inflates the layout. It builds the view through createWebView and
 * loads the URL if one was given.
 */
package com.alibaba.aliyun.windvane.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.weex.R;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

/**
 * 使用UC内核的WebView
 */
public class UCActivity extends AliyunBaseActivity {

    public boolean systemCore = false;
    public WebView webView;
    public LinearLayout rootLayout;

    public final WebView createWebView(){
        WebView webView = new WebView(this, systemCore);
        // The client only forwards onPageStarted to the default behaviour.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }
        });

        return webView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be read before createWebView, because the flag is passed to the WebView
        // constructor; a missing extra means false.
        systemCore = getIntent().getBooleanExtra("systemCore",false);

        setContentView(R.layout.activity_uc);
        rootLayout = findViewById(R.id.rootView);

        webView = createWebView();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(webView, params);

        // A missing or empty URL leaves the view blank instead of loading.
        String url = getIntent().getStringExtra(H5Message.H5Message_PARAM_URL);
        if (!TextUtils.isEmpty(url)){
            webView.loadUrl(url);
        }
    }
}
