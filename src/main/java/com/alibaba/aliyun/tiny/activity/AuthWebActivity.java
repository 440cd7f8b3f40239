/*
 * Runs an OAuth2 authorization-code sign-in in an embedded web view and reports the outcome over
 * the app EventBus. onCreate reads clientId and redirectUri from the launch extras, wires the web
 * view, then either loads the authorization page right away or, when the user is not logged in,
 * starts login and waits for the account-updated bus event before loading. When the web view is
 * about to open a URL containing redirectUri, the code query parameter is captured and the
 * activity finishes. onDestroy always posts message_auth_result, carrying the code only when one
 * was captured.
 */
package com.alibaba.aliyun.tiny.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.BusMessage;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview;
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebViewClient;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.network.CommonUriUtils;
import com.uc.webview.export.WebView;

import java.util.HashMap;
import java.util.Map;

public class AuthWebActivity extends AliyunBaseActivity {
    private AliyunWVUCWebview webview;
    private ProgressBar progressBar;
    private String clientId;
    private String redirectUri;
    private AliyunHeader header;
    private View container;
    /**
     * Authorization code from the redirect; stays null when the user leaves before the redirect or
     * the redirect has no code parameter.
     */
    private String code = null;
    /**
     * True only once the login listener is registered, so onDestroy unregisters only in that case.
     */
    private boolean isBus = false;

    /**
     * The extra keys written here must match the ones read in onCreate.
     */
    public static void launch(Activity activity, String clientId, String redirectUri) {
        Intent intent = new Intent(activity, AuthWebActivity.class);
        intent.putExtra("clientId_", clientId);
        intent.putExtra("redirectUri_", redirectUri);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_web);
        container = findViewById(R.id.container);
        header = (AliyunHeader) findViewById(R.id.common_header);
        webview = (AliyunWVUCWebview) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        clientId = getIntent().getStringExtra("clientId_");
        redirectUri = getIntent().getStringExtra("redirectUri_");

        initWebView();
        checkLogin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Map<String, Object> message = new HashMap<>();
        // A message with an empty map means no code, for example after a back press or when the
        // account service is missing.
        if (!TextUtils.isEmpty(code)) {
            message.put("code", code);
        }
        EventBus.getInstance().send(this, new BusMessage("message_auth_result", message));
        if (isBus) {
            EventBus.getInstance().unregist(this, AuthWebActivity.class.getName());
        }
    }

    private void checkLogin() {
        final AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        // The listener is registered before login starts, so the account update that follows a
        // successful login triggers loadAuth; with no account service the activity finishes and
        // reports no code.
        if (accountService == null || !accountService.isLogin()) {
            initBus();
            if (accountService == null) {
                finish();
                return;
            }
            accountService.login();
        } else {
            loadAuth();
        }
    }

    private void initBus() {
        isBus = true;
        EventBus.getInstance().regist(this, "update_account_infoN", new EventReceiver(AuthWebActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> data, Bundle bundle) {
                loadAuth();
            }
        });
    }

    private void initWebView() {
        webview.setWebViewClient(new AliyunWVUCWebViewClient(this) {
            @Override
            public void onPageStarted(WebView view, String s, Bitmap bitmap) {
                super.onPageStarted(view, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                // The container is made visible once a page finishes loading.
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Any URL containing redirectUri is intercepted instead of loaded, and the code is
                // read from its query; this is a substring test, so a longer URL that includes
                // redirectUri also matches.
                if (url.contains(redirectUri)) {
                    Uri uri = Uri.parse(url);
                    Map<String, String> queryMap = CommonUriUtils.splitQueryParameters(uri);
                    if (queryMap != null) {
                        code = queryMap.get("code");
                    }
                    // Finishing leads to onDestroy, which posts the captured code.
                    finish();
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
        webview.setWebChromeClient(new WVUCWebChromeClient(this) {
            //显示进度条
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides; any lower value shows it again if hidden and updates it,
                // so each new page load re-shows the bar.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    private void loadAuth() {
        // Builds the authorization-code request. clientId and redirectUri are URL-encoded before
        // being appended.
        String url = "https://signin.aliyun.com/oauth2/v1/auth?client_id=" + Uri.encode(clientId) + "&redirect_uri=" + Uri.encode(redirectUri) + "&response_type=code";
        webview.loadUrl(url);
    }
}
