/*
 * Decides how the WindVane web view handles each link it is about to open, routing by kind of URL.
 * App links open through an external VIEW intent, Weex URLs open a Weex page, certification URLs
 * go to a router route, and login page URLs become an openWindow call on the plugin. Any other URL
 * resets the navigation bar's right item and then gets the default WindVane handling.
 * LAST_LOGIN_TARGET is per-client state that lets the same login target through on its second
 * request in a row.
 */
package com.alibaba.aliyun.windvane.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.aliyun.windvane.uc.AliYunLoginIntercept;
import com.alibaba.aliyun.weex.activity.WXPageActivity;
import com.alibaba.aliyun.weex.utils.WeexUtils;
import com.alibaba.aliyun.windvane.plugin.AliyunWVPlugin;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.network.AliyunUriUtils;
import com.alibaba.android.utils.network.CommonUriUtils;
import com.alibaba.fastjson.JSONObject;

@Deprecated
public class AliyunWVWebViewClient extends WVWebViewClient {

  private static final String PARAM_NO_INTERCEPT = "aliyunapp_auto_login";

  /**
   * 阿里云登陆后的回调的参数名
   */
  private static final String PARAM_OAUTH_CALLBACK = "oauth_callback";


  /**
   * 认证中心页面地址
   */
  private static final String CERTIFICATION_URL = "taobao.com/user_verify/start.html?";
  private static final String PARAM_JS_CALLBACK = "wvLoginCallback";
  /**
   * Callback target from the last login URL seen; reset to null after a repeated target is let
   * through.
   */
  private String LAST_LOGIN_TARGET = null;

  public AliyunWVWebViewClient(Context context) {
    super(context);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // True means the WebView does not load the URL itself; among the branches handled here, only a
    // router failure sets it to false.
    boolean res = true;
    if (AliyunUriUtils.isAliyunLink(url)) {
      // 阿里云的链接交给外部处理
      try {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mContext.get().startActivity(intent);
      } catch (ActivityNotFoundException e) {
        AppLogger.error("windvane_", "shouldOverrideUrlLoading: ActivityNotFoundException, url=" + url);
      }
    } else if (WeexUtils.isWeexUrl(url)) {
      WXPageActivity.launch(mContext.get(), url);
    } else if (!TextUtils.isEmpty(url) && url.contains(CERTIFICATION_URL)) {
      try {
        ARouter.getInstance()
          .build("/certification/realperson", "certification")
          .withString("url_", url)
          .navigation();
      } catch (Exception e) {
        res = false;
      }
    } else {
      Uri uri = CommonUriUtils.parse(url);
      String host_path = uri.getHost() + uri.getPath();
      // The host-plus-path string is matched as a substring of the login URL constant, so any part
      // of that constant also matches.
      if (AliYunLoginIntercept.ALIYUN_LOGIN_URL.contains(host_path)) {

        String targetUrl = uri.getQueryParameter(PARAM_OAUTH_CALLBACK);
        Boolean isJsCallLogin = !TextUtils.isEmpty(uri.getQueryParameter(PARAM_JS_CALLBACK));
        if (!TextUtils.isEmpty(targetUrl)) {
          try {
            // getQueryParameter has already decoded it once.
            if (CommonUriUtils.isUrl(targetUrl) && targetUrl.equalsIgnoreCase(LAST_LOGIN_TARGET)) {
              // 解析后的URL，并且 与上一次URL相同，则不进行拦截。
              // 防止出现不停的拉起登陆页面
              TrackUtils.count("NewAutoLogin", "openH5Login", TrackUtils.Channal.AppMonitor);
              LAST_LOGIN_TARGET = null;
              return false;
            }
          } catch (Exception e) {
            AppLogger.error("windvane_", "shouldOverrideUrlLoading: resolve url Exception, url=" + targetUrl);
          }
        }
        // Stored even when null or empty, which replaces any earlier target.
        LAST_LOGIN_TARGET = targetUrl;

        // 拦截登陆链接
        if (view instanceof AliyunWVWebview) {
          AliyunWVWebview wvWebview = ((AliyunWVWebview) view);


          JSONObject obj = new JSONObject();
          obj.put("targetUrl", targetUrl);
          obj.put("currentUrl", url);
          obj.put("isLogin", "true");
          obj.put("isJsCallLogin", isJsCallLogin);
          obj.put("newAutoLogin", true);
          TrackUtils.count("NewAutoLogin", "interceptLoginUrl", TrackUtils.Channal.AppMonitor);
          ((AliyunWVPlugin) wvWebview.getJsObject(AliyunWVPlugin.getPluginName())).execute("openWindow", obj.toString(),
            new WVCallBackContext(wvWebview));
          return res;
        }
      }
      if (view instanceof AliyunWVWebview) {
        ((AliyunWVPlugin) ((AliyunWVWebview) view).getJsObject(AliyunWVPlugin.getPluginName())).execute("autoResetNaviBarRightItem", null, new WVCallBackContext((IWVWebView) view));
      }
      // Reached for every URL not matched above.
      res = super.shouldOverrideUrlLoading(view, url);
    }

    return res;

  }
}
