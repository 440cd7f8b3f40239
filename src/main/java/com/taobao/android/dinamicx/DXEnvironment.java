/*
 * Builds expression variables that describe the device and the app, stored as "system" and "app"
 * objects in a shared concurrent map. getConfig loads them lazily under the class lock. If the
 * Dinamic context is not yet available, loading returns false and is retried on the next call.
 * Screen sizes are converted from physical pixels with the screen utilities before they are
 * stored.
 */
package com.taobao.android.dinamicx;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.AnyThread;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.taobao.android.dinamic.Dinamic;
import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.android.dinamicx.expression.expr_v2.DXExprVar;
import com.taobao.android.dinamicx.widget.utils.DXNavigationBarUtils;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DXEnvironment {
  public static final String SYSTEM = "system";
  public static final String PLATFORM = "platform";
  public static final String OS_VERSION = "osVersion";
  public static final String USER_AGENT = "userAgent";
  public static final String DEVICE_MODEL = "deviceModel";
  public static final String DEVICE_WIDTH = "deviceWidth";
  public static final String DEVICE_HEIGHT = "deviceHeight";
  public static final String DEVICE_PIXEL_RATIO = "devicePixelRatio";
  public static final String STATUS_BAR_HEIGHT = "statusBarHeight";
  public static final String APP = "app";
  public static final String APP_NAME = "appName";
  public static final String APP_VERSION = "appVersion";

  /**
   * getConfig sets this to the result of the last load attempt, so it stays false while no context
   * is available.
   */
  public static boolean configLoaded = false;
  public static final Map<String, DXExprVar> exprVars = new ConcurrentHashMap<String, DXExprVar>();
  /**
   * Positional arguments: DX version (passed as empty), platform, OS release, device model,
   * package name and app version. For example, this gives "DX/ Android/13(X) com.example/1.0".
   */
  public static final String USER_AGENT_FORMAT = "DX/%1$s %2$s/%3$s(%4$s) %5$s/%6$s";

  /**
   * Returns an empty string when the package lookup throws.
   */
  public static String getAppVersionName(Context context) {
    String versionName = "";
    try {
      PackageManager manager = context.getPackageManager();
      PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
      versionName = info.versionName;
    } catch (Exception e) {}
    return versionName;
  }

  /**
   * Returns false without touching exprVars when there is no context; exceptions from the screen
   * utilities propagate to getConfig.
   */
  public static boolean loadEnvironmentVars() throws Throwable {
    Context context = Dinamic.getContext();
    if (context == null) {
      return false;
    }
    // 系统信息
    JSONObject systemObject = new JSONObject();
    systemObject.put(PLATFORM, "Android"); // 平台，安卓/iOS
    systemObject.put(OS_VERSION, Build.VERSION.getRELEASE()); // 操作系统版本
    String appVersion = getAppVersionName(context);
    String userAgent = String
        .format(USER_AGENT_FORMAT, "", "Android", Build.VERSION.getRELEASE(), Build.getMODEL(), context.getPackageName(), appVersion);
    systemObject.put(USER_AGENT, userAgent); // 系统代理头
    systemObject.put(DEVICE_MODEL, Build.getMODEL()); // 手机型号
    // 逻辑像素宽度
    int width = DXScreenTool.px2ap(context, ScreenTool.px2sp(context, ScreenTool.getScreenWidth(context)));
    systemObject.put(DEVICE_WIDTH, width);
    // 逻辑像素高度
    int height = DXScreenTool.px2ap(context, ScreenTool.px2sp(context, ScreenTool.getScreenHeight(context)));
    systemObject.put(DEVICE_HEIGHT, height);
    // 逻辑像素虚拟键盘高度
    int naviBarHeight = DXScreenTool.px2ap(context, DXNavigationBarUtils.getNavigationBarHeight(context));
    systemObject.put("naviBarHeight", naviBarHeight);
    // 像素密度，物理像素 = 逻辑像素 * devicePixelRatio
    float ratio = ScreenTool.getScreenWidth(context) / (float)ScreenTool.px2sp(context, ScreenTool.getScreenWidth(context));
    systemObject.put(DEVICE_PIXEL_RATIO, Math.round(ratio));
    // 状态栏高度
    int statusBarHeight = DXScreenTool.px2ap(context, DXNavigationBarUtils.getStatusBarHeight(context));
    systemObject.put(STATUS_BAR_HEIGHT, statusBarHeight);

    // 应用信息
    JSONObject appObject = new JSONObject();
    appObject.put(APP_NAME, context.getPackageName());
    appObject.put(APP_VERSION, appVersion);

    // 参数设置
    exprVars.put(SYSTEM, DXExprVar.ofObject(systemObject));
    exprVars.put(APP, DXExprVar.ofObject(appObject));

    return true;
  }

  /**
   * synchronized, so concurrent first calls load only once. The shared map itself is returned,
   * even when loading returned false.
   */
  @AnyThread
  public static synchronized Map<String, DXExprVar> getConfig() throws Throwable {
    if (!configLoaded) {
      configLoaded = loadEnvironmentVars();
    }
    return exprVars;
  }
}
