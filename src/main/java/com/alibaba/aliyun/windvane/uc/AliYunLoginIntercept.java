/*
 * Recognizes Aliyun account login pages by host plus path. When a web view navigates to one, it
 * takes the oauth_callback target and opens it through the Aliyun bridge plugin's openWindow
 * action instead of loading the login page. Static helpers build a login URL around a callback,
 * recover the callback target and match the configurable scan-login address. Each instance
 * remembers the last intercepted target and time, which loginIntercept uses to drop repeats within
 * three seconds.
 */
package com.alibaba.aliyun.windvane.uc;

import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.aliyun.windvane.plugin.AliyunWVPlugin;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.network.CommonUriUtils;
import com.alibaba.android.utils.viper.ViperUtils;
import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.WebView;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 登陆URL：https://account.aliyun.com/login/login.htm?oauth_callback=https://vpc.console.aliyun.com/index
 * <p>
 * 带统一拦截参数：https://account.aliyun.com/login/login.htm?oauth_callback=https://vpc.console.aliyun.com/index&app_intercept=true
 */

public class AliYunLoginIntercept {

    public static final String OAUTH_CALLBACK_PARAM = "oauth_callback";
    public static final String WV_LOGIN_CALLBACK_PARAM = "wvLoginCallback";
    public static final String APP_INTERCEPT_PARAM = "app_intercept";
    public static final String AUTO_LOGIN_PARAM = "aliyunapp_auto_login";

    /**
     * Entries are compared exactly and case-sensitively with host plus path, so scheme, query and
     * fragment are ignored but a trailing slash or a change in letter case is not.
     */
    public static final List<String> ALIYUN_LOGIN_URL = new ArrayList<String>(2) {
        {
            add("account.aliyun.com/login/login.htm");
            add("account.aliyun.com/login/m_login.htm");
            add("pages.aliyun.com/aliyunpage/quick-login.html");
        }
    };
    public static final String LOGIN_WITHOUT_AP_PREFIX = "aliyun.com/login_without_ap/";
    /**
     * 上次拦截到的url
     */
    public String lastInterceptedUrl = null;
    /**
     * 上次拦截到的时间
     */
    public long lastInterceptTime = 0L;
    public static final String DEFAULT_SCAN_LOGIN_URL = "account.aliyun.com/login/uni_qr_login.htm";

    /**
     * Set by getScanLoginUrl. isScanLoginUrl compares with whatever value was last stored, so the
     * default applies until the config has been read.
     */
    public static String scanLoginUrl = DEFAULT_SCAN_LOGIN_URL;

    /**
     * 编码回跳的url,组成自动登陆的url
     */
    public static String buildLoginUrl(String originUrl) {
        StringBuilder builder = new StringBuilder("https://account.aliyun.com/login/login.htm?oauth_callback=");
        try {
            String encode = URLEncoder.encode(originUrl, "UTF-8");
            return builder.append(encode).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getScanLoginUrl() {
        Map<String, String> app_login = ViperUtils.getValueMap("app_login");
        // Falls back to the default when the app_login config map is missing or has no
        // aliyun_scan_url entry.
        if (app_login == null || app_login.get("aliyun_scan_url" ) == null) {
                scanLoginUrl = DEFAULT_SCAN_LOGIN_URL;
        } else {
            scanLoginUrl = app_login.get("aliyun_scan_url");
        }
        return scanLoginUrl;
    }

    /**
     * 获取真实的目标URL
     */
    public static String getTargetUrl(String sourceUrl) {
        if (!isLoginUrl(sourceUrl)) {
            return "";
        }

        Uri uri = CommonUriUtils.parse(sourceUrl);
        String tmp = getRawCallback(uri);
        try {
            String targetUrl = URLDecoder.decode(tmp, "UTF-8");
            if (CommonUriUtils.isUrl(targetUrl)) {
                return targetUrl;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * 判断是否是阿里云帐户中心的URL
     */
    public static boolean isLoginUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }
        // A URI without a host puts the text null into the key, so it never matches.
        String key = uri.getHost() + uri.getPath();
        if (ALIYUN_LOGIN_URL.contains(key)) {
            return true;
        }
        return false;
    }

    private static String getRawCallback(Uri uri) {
        // Splits the encoded query by hand so the value stays percent-encoded for the caller to
        // decode once. The first oauth_callback pair wins and ends at the next ampersand:
        // a=1&oauth_callback=x%3Dy&b=2 gives x%3Dy.
        String query = uri == null ? null : uri.getEncodedQuery();
        if (query == null) {
            return "";
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith(OAUTH_CALLBACK_PARAM + "=")) {
                return pair.substring(OAUTH_CALLBACK_PARAM.length() + 1);
            }
        }
        return "";
    }

    public static boolean isScanLoginUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = CommonUriUtils.parse(url);
        if (uri == null) {
            return false;
        }
        String key = uri.getHost() + uri.getPath();
        // Unlike isLoginUrl, this comparison ignores letter case.
        if (scanLoginUrl.equalsIgnoreCase(key)) {
            return true;
        }
        return false;
    }
    /**
     * 拦截登陆
     */
    public boolean loginIntercept(WebView view, String url) {
        String targetUrl;
        boolean isJsCallLogin;
        try {
            Uri uri = CommonUriUtils.parse(url);
            String key = uri.getHost() + uri.getPath();
            if (!ALIYUN_LOGIN_URL.contains(key)) {
                return false;
            }
            // Any exception in this block, including one from a null uri, means the URL is not
            // intercepted.
            String app_intercept = uri.getQueryParameter(APP_INTERCEPT_PARAM);
            // app_intercept 参数存在且不为true时，不拦截
            if (!TextUtils.isEmpty(app_intercept) && !app_intercept.equalsIgnoreCase("true")) {
                return false;
            }
            // Same rule as getTargetUrl: the still-encoded value of the "oauth_callback" query
            // parameter, or "" when it is absent.
            targetUrl = getRawCallback(uri);
            //计算wvLoginCallback 参数信息
            isJsCallLogin = !TextUtils.isEmpty(uri.getQueryParameter(WV_LOGIN_CALLBACK_PARAM));
        } catch (Exception ignored) {
            return false;
        }
        //尝试解码callbackurl，解码失败时保留原样
        if (!TextUtils.isEmpty(targetUrl)) {
            try {
                targetUrl = URLDecoder.decode(targetUrl, "UTF-8");
                if (CommonUriUtils.isUrl(targetUrl)) {
                    long nowTime = System.currentTimeMillis();
                    //3秒内重复拦截相同的url，直接返回
                    if (targetUrl.equalsIgnoreCase(lastInterceptedUrl) && (nowTime - lastInterceptTime < 3000)) {
                        TrackUtils.count("NewAutoLogin", "openH5Login", TrackUtils.Channal.AppMonitor);
                        return true;
                    }
                }
            } catch (Exception e) {
                // A target that fails to decode is kept in its raw form and still opened below;
                // only a failure while logging ends the interception.
                try {
                    Logger.error("windvane_",
                            "shouldOverrideUrlLoading: resolve url Exception, url=" + targetUrl);
                } catch (Exception ignored) {
                    return false;
                }
            }
        }
        try {
            // Recorded before the web view check, so the time is updated even when the view is not
            // an AliyunWVUCWebview and nothing is opened.
            lastInterceptedUrl = targetUrl;
            lastInterceptTime = System.currentTimeMillis();
            if (view instanceof AliyunWVUCWebview) {
                AliyunWVUCWebview webView = (AliyunWVUCWebview) view;

                //补全参数
                JSONObject mode = new JSONObject();
                // Keys match the AliyunWVPlugin JS_BRIDGE_PARAM_ names; targetUrl may be empty, or
                // still encoded if decoding failed.
                mode.put("targetUrl", targetUrl);
                mode.put("currentUrl", url);
                mode.put("isLogin", "true");
                mode.put("isJsCallLogin", isJsCallLogin);
                mode.put("newAutoLogin", true);
                mode.put("newWindow", false);
                TrackUtils.count("NewAutoLogin", "interceptLoginUrl", TrackUtils.Channal.AppMonitor);
                // If no plugin is registered under the Aliyun name, the cast or execute throws,
                // the catch below swallows it, and the method returns false.
                AliyunWVPlugin obj = (AliyunWVPlugin) webView.getJsObject(AliyunWVPlugin.getPluginName());
                obj.execute("openWindow", mode.toString(), new WVCallBackContext(webView));
                return true;
            }
        } catch (Exception ignored) {
        }

        return false;
    }
}
