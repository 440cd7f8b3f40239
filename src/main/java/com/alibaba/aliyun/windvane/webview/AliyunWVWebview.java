/*
 * WindVane web view that must be created with an Activity context. On creation it installs the
 * app's web view client and a plain chrome client, and registers a storage plugin as the
 * "ALYStorage" JavaScript object. That plugin's local cache holds this instance's random UUID. The
 * class also records the last URL given to loadUrl, tears itself down in onDestroy, and posts
 * named events to page JavaScript.
 */
package com.alibaba.aliyun.windvane.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.aliyun.windvane.plugin.WVStoragePlugin;
import com.alibaba.fastjson.JSON;

import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections4.MapUtils;

@Deprecated
public class AliyunWVWebview extends WVWebView {
  public static final String WEBVIEW_HOST_TAG = "windvane_host_tag";
  /**
   * New for each instance and written into the storage plugin's local cache under
   * WEBVIEW_HOST_TAG.
   */
  protected String uuid = UUID.randomUUID().toString();
  protected String url;
  protected Activity mActivity;

  public AliyunWVWebview(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Any non-Activity context, such as the application context, is rejected because mActivity is
    // cast from it and passed to the web view client.
    if (!(context instanceof Activity)) {
      throw new IllegalArgumentException("需要在Activity容器中使用");
    }
    mActivity = (Activity) context;
    init();
  }

  public AliyunWVWebview(Context context, AttributeSet attrs) {
    // Default style is the platform's webViewStyle attribute, looked up by name.
    this(context, attrs, Resources.getSystem().getIdentifier("webViewStyle", "attr", "android"));
  }

  public AliyunWVWebview(Context context) {
    this(context, null);
  }

  public String getUuid() {
    return uuid;
  }

  private void init() {
    int focusDirection = View.FOCUS_DOWN | View.FOCUS_UP;
    this.requestFocus(focusDirection);
    this.getSettings().setLightTouchEnabled(true);
    // Hosts such as WindvaneFragment replace these clients later with their own.
    this.setWebViewClient(new AliyunWVWebViewClient(mActivity));
    this.setWebChromeClient(new WVWebChromeClient());

    WVStoragePlugin storage = new WVStoragePlugin();
    storage.initialize(context, (IWVWebView) this);
    storage.putLocalCache(WEBVIEW_HOST_TAG, uuid);
    this.addJsObject("ALYStorage", storage);
  }

  public void onDestroy() {
    // Hidden and detached from its parent, then blanked, before destroy is called.
    setVisibility(View.GONE);
    removeAllViews();
    if (getParent() != null) {
      ((ViewGroup) getParent()).removeView(this);
    }
    loadUrl("about:blank");

    destroy();
  }

  public void onNewIntent(Intent intent) {
  }

  public void notifyToJs(String type, String value) {
    WVStandardEventCenter.postNotificationToJS(this, type, value);
  }

  public void notifyToJs(String type, Map<String, Object> valueDict) {
    // A null or empty map sends an empty string; otherwise the map is sent as JSON text.
    if (MapUtils.isEmpty(valueDict)) {
      WVStandardEventCenter.postNotificationToJS(this, type, "");
    } else {
      WVStandardEventCenter.postNotificationToJS(this, type, JSON.toJSONString(valueDict));
    }
  }

  @Override
  public void loadUrl(String url) {
    super.loadUrl(url);
    // Recorded after the super call, for every URL including the blank page loaded by onDestroy.
    this.url = url;
  }
}
