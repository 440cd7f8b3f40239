package com.ali.money.shield.mssdk.jsbridge;

import androidx.annotation.NonNull;

import com.ali.money.shield.mssdk.util.LogUtil;

import java.util.HashMap;
import java.util.List;

/**
 * The bridge of interaction between native and JS.
 */
public class SecurityManagerJsBridge {

  /**
   * Host JS API helper, it must implement {@link IHostJsBridgeHelper} class.
   */
  public static IHostJsBridgeHelper hostJsBridgeHelper;

  /**
   * Map of MS-SDK JS API.
   */
  public static HashMap<String, JsApiItem> sJSApiList = new HashMap<String, JsApiItem>();

  /**
   * Add another JS API from MS-SDK.
   *
   * @param jsApiItem Instance of JS API implementing {@link JsApiItem} interface.
   */
  public static synchronized void addJsApi(JsApiItem jsApiItem) {
    if (jsApiItem != null) {
      // Items are keyed by getApiName, so a later item with the same name replaces the earlier
      // one. Null items are ignored.
      sJSApiList.put(jsApiItem.getApiName(), jsApiItem);
    }
  }

  /**
   * Register all JS APIs from MS-SDK.
   */
  public static void registerJSApi2Host() {
    // This passes the shared static map itself.
    registerJSApi2Host(sJSApiList);
  }

  /**
   * Add JS APIs [ add new and overwrite previous JS APIs with the same API name ].
   *
   * @param jsApiItems Collection of JS APIs.
   */
  public static synchronized void addJsApi(@NonNull List<JsApiItem> jsApiItems) {
    // The list must not be null. Null elements are skipped.
    for (JsApiItem item : jsApiItems) {
      addJsApi(item);
    }
  }

  /**
   * Register JS APIs to host.
   *
   * @param jsApiList Map of JS API.
   */
  public static void registerJSApi2Host(HashMap<String, JsApiItem> jsApiList) {

    // setHostJsBridgeHelper must be called first. Otherwise this only logs an error and nothing is
    // registered.
    if (hostJsBridgeHelper != null) {
      if (!hostJsBridgeHelper.registerJsApi2Host(jsApiList)) {
        LogUtil.error("MS-SDK", "register JS API to host failed!");
      }
    } else {
      LogUtil.error("MS-SDK", "sHostJsBridgeHelper is null!");
    }

  }

  /**
   * Set JS API.
   *
   * @param hostJsBridgeHelper Instance which implements {@link IHostJsBridgeHelper}.
   */
  public static void setHostJsBridgeHelper(IHostJsBridgeHelper hostJsBridgeHelper) {
    SecurityManagerJsBridge.hostJsBridgeHelper = hostJsBridgeHelper;
  }
}
