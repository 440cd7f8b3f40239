/*
 * Decides, for each URL the WebView is about to load, whether the app takes over the navigation.
 * Aliyun app links are sent out through an ACTION_VIEW intent, Weex URLs open WXPageActivity, and
 * the real-person verification page goes to an ARouter route. Any remaining URL that is a login
 * page, loaded in an AliyunWVWebview, is cancelled and reported as event 100003 for that view's
 * login handler. Any other remaining URL is reported as 100052 before WindVane's default handling
 * runs.
 */
package com.alibaba.aliyun.biz.h5;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.android.utils.io.CommonUriUtils;
import com.alibaba.aliyun.weex.activity.WXPageActivity;
import com.alibaba.aliyun.weex.utils.WeexUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AliyunWVWebViewClient extends WVWebViewClient {
    /**
     * Matched exactly against host plus path, so scheme and query are ignored: login.htm on that
     * host with any query string matches, while a trailing slash does not.
     */
    private static final List<String> LOGIN_PATH = new ArrayList<String>(2) {{
        add("account.aliyun.com/login/login.htm");
        add("account.aliyun.com/login/m_login.htm");
    }};

    private static final String CERTIFICATION_URL = "taobao.com/user_verify/start.html?";
    private static final String PARAM_OAUTH_CALLBACK = "oauth_callback";
    private static final String PARAM_JS_CALLBACK = "wvLoginCallback";
    /**
     * Appended to the callback URL before the app handles login; when a login page's callback
     * already carries it, the page is left to load normally, so the same login page is not
     * intercepted twice.
     */
    private static final String PARAM_NO_INTERCEPT = "aliyunapp_auto_login";

    public AliyunWVWebViewClient(Context context) {
        super(context);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (CommonUriUtils.isAliyunLink(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.get().startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                AppLogger.error("windvane_", "shouldOverrideUrlLoading: ActivityNotFoundException, url=" + url);
            }
            // True even when no activity can open the link, so the WebView never loads it itself.
            return true;
        } else if(WeexUtils.isWeexUrl(url)){
            WXPageActivity.launch(mContext.get(), url);
            return true;
        } else if (!TextUtils.isEmpty(url) && url.contains(CERTIFICATION_URL)) {
            //打开实名认证页面
            try {
                ARouter.getInstance()
                        .build("/certification/realperson", "certification")
                        .withString("url_", url)
                        .navigation();
                return true;
            } catch (Exception e) {
                // If routing throws, returning false lets the WebView load the verification page
                // itself.
                return false;
            }
        } else {
            //如果无需重定向, 走如下逻辑
            Uri uri = CommonUriUtils.parse(url);

            String hostPath = uri.getHost() + uri.getPath();
            if (LOGIN_PATH.contains(hostPath)) {
                // oauth_callback arrives URL-encoded; getQueryParameter decodes it once. If tagging
                // it fails, the value as read so far is still sent as targetUrl.
                String targetUrl = uri.getQueryParameter(PARAM_OAUTH_CALLBACK);
                // Any non-empty wvLoginCallback value counts as a login started by JS; the value
                // itself is not used.
                Boolean isJsCallLogin = !TextUtils.isEmpty(uri.getQueryParameter(PARAM_JS_CALLBACK));
                if (!TextUtils.isEmpty(targetUrl)) {
                    try {
                        if (CommonUriUtils.isUrl(targetUrl)) {
                            //已带免登标记的目标地址不再拦截
                            if (targetUrl.contains(PARAM_NO_INTERCEPT)) {
                                TrackUtils.count("NewAutoLogin", "openH5Login", TrackUtils.Channal.AppMonitor);
                                return false;
                            }

                            // Example: a callback ending in ?b=1 becomes
                            // ...?b=1&aliyunapp_auto_login=true, and this rebuilt string is what
                            // the event data carries.
                            Uri.Builder targetUrlBuilder = CommonUriUtils.parse(targetUrl).buildUpon();
                            targetUrlBuilder.appendQueryParameter(PARAM_NO_INTERCEPT, "true");
                            targetUrl = targetUrlBuilder.build().toString();
                        }
                    } catch (Exception ignore) {
                        AppLogger.error("windvane_", "shouldOverrideUrlLoading: resolve url Exception, url=" + targetUrl);
                    }
                }

                // Interception needs the windvane_host_tag object that AliyunWVWebview registers;
                // in any other view the login page falls through to the default handling below.
                if (view instanceof AliyunWVWebview) {
                    final IWVWebView wvWebView = (IWVWebView) view;

                    JSONObject data = new JSONObject();
                    data.put("targetUrl", targetUrl);
                    data.put("currentUrl", url);
                    data.put("isLogin", "true");
                    data.put("isJsCallLogin", isJsCallLogin);
                    //新免登标记
                    data.put("newAutoLogin", true);

                    WVEventService.getInstance().onEvent(100003,
                            wvWebView.getJsObject("windvane_host_tag"),
                            data.toString());
                    TrackUtils.count("NewAutoLogin", "interceptLoginUrl", TrackUtils.Channal.AppMonitor);

                    return true;
                }
            }

            if (view instanceof AliyunWVWebview) {
                // Each navigation not taken over above is announced as 100052, which
                // AliyunWVWebview maps to its LoadBizHandler.
                WVEventService.getInstance().onEvent(100052,
                        ((IWVWebView) view).getJsObject("windvane_host_tag"), null);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
