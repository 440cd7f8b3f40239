/*
 * Builds structured pipeline log records as JSON and sends them to a log service looked up at
 * runtime, to Android logcat in debug builds, and to an optional devtool watcher. Each record
 * holds a stage, a code, a message and a "data" object made from key/value string pairs; one core
 * overload also records the app id and adds it to the tag. The nested helper classes fix the stage
 * for one phase, such as package loading, routing or rendering, build their codes, and call back
 * into the two core log methods. The watcher is one static slot shared by all callers, and nothing
 * at all is emitted while no log service is registered.
 */
package com.taobao.windmill.bundle.container.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.BundleServiceLocator;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.launcher.AppLauncher;
import com.taobao.windmill.bundle.container.router.WMLPageModel;
import com.taobao.windmill.service.IWMLLogService;

public class WMLLogUtils {
  public static final String TLOG_MODULE = "windmill";
  public static final String TAG = "windmill:pipeline";

  /**
   * Core overload for app-scoped records: the app id is both a field of the JSON and a suffix of
   * every tag, so for appId "abc" the service tag is "windmill.abc" and the logcat tag is
   * "windmill:pipeline.abc".
   */
  public static void log(
      final int tLogLevel,
      final String appId,
      final Stage stage,
      final String code,
      final String msg,
      final String... customExtras) {
    // The record is built before the service lookup, so a null stage throws here even when no
    // service exists.
    JSONObject info = new JSONObject();
    info.put("stage", stage.toString());
    info.put("code", code);
    info.put("msg", msg);
    info.put("appId", appId);
    // With no extras or an odd count of them, "data" holds null.
    info.put("data", buildExtras(customExtras));
    // The service is looked up on every call instead of being cached, so a service registered
    // later is picked up by the next log call.
    IWMLLogService service = BundleServiceLocator.getInstance().getService(IWMLLogService.class);
    if (null != service) {
      // Levels 3 to 6 match the android.util.Log constants DEBUG, INFO, WARN and ERROR. Any other
      // level sends nothing to the service or logcat, but the watcher below still receives the
      // record.
      if (3 == tLogLevel) {
        service.logd(TLOG_MODULE + "." + appId, info.toJSONString());
        if (AppNameUtils.isApkDebug()) {
          Log.d(TAG + "." + appId, info.toJSONString());
        }
      } else if (4 == tLogLevel) {
        service.logi(TLOG_MODULE + "." + appId, info.toJSONString());
        if (AppNameUtils.isApkDebug()) {
          Log.i(TAG + "." + appId, info.toJSONString());
        }
      } else if (5 == tLogLevel) {
        // The service has no warn method, so level 5 goes to loge there while logcat still shows
        // it as a warning.
        service.loge(TLOG_MODULE + "." + appId, info.toJSONString());
        if (AppNameUtils.isApkDebug()) {
          Log.w(TAG + "." + appId, info.toJSONString());
        }
      } else if (6 == tLogLevel) {
        service.loge(TLOG_MODULE + "." + appId, info.toJSONString());
        if (AppNameUtils.isApkDebug()) {
          Log.e(TAG + "." + appId, info.toJSONString());
        }
      }

      // The watcher is reached only inside the service check, so with no service it gets nothing.
      // This overload passes the bare pipeline TAG, without the app id.
      if (logWatcher != null) {
        logWatcher.onLog(tLogLevel, TAG, info.toJSONString());
      }
    }
  }

  /**
   * Overload for records with no app: there is no appId field, and the tags have no suffix. The
   * level routing is the same as above.
   */
  public static void log(
      final int tLogLevel,
      final Stage stage,
      final String code,
      final String msg,
      final String... customExtras) {
    JSONObject info = new JSONObject();
    info.put("stage", stage.toString());
    info.put("code", code);
    info.put("msg", msg);
    info.put("data", buildExtras(customExtras));
    IWMLLogService service = BundleServiceLocator.getInstance().getService(IWMLLogService.class);
    if (null != service) {
      if (3 == tLogLevel) {

        service.logd(TLOG_MODULE, info.toJSONString());
        if (AppNameUtils.isApkDebug()) {
          Log.d(TAG, info.toJSONString());
        }
      } else if (4 == tLogLevel) {
        service.logi(TLOG_MODULE, info.toJSONString());
        if (AppNameUtils.isApkDebug()) {
          Log.i(TAG, info.toJSONString());
        }
      } else if (5 == tLogLevel) {
        service.loge(TLOG_MODULE, info.toJSONString());
        if (AppNameUtils.isApkDebug()) {
          Log.w(TAG, info.toJSONString());
        }
      } else if (6 == tLogLevel) {
        service.loge(TLOG_MODULE, info.toJSONString());
        if (AppNameUtils.isApkDebug()) {
          Log.e(TAG, info.toJSONString());
        }
      }
      // Unlike the app-scoped overload, this one hands the watcher the module name instead of the
      // pipeline tag.
      if (logWatcher != null) {
        logWatcher.onLog(tLogLevel, TLOG_MODULE, info.toJSONString());
      }
    }
  }

  /**
   * A single static slot read by every log call. Setting a new watcher replaces the old one, and
   * setting null stops forwarding.
   */
  private static WMLDevtoolLogWatcher logWatcher;

  public static void setWMLDevtoolLogWatcher(WMLDevtoolLogWatcher watcher) {
    logWatcher = watcher;
  }

  /**
   * Receives the level, a tag and the finished JSON string of each record emitted while a service
   * is registered.
   */
  public interface WMLDevtoolLogWatcher {
    void onLog(int tLogLevel, String tag, String s);
  }

  // Extras come as key, value pairs; empty or odd-length input yields null.
  private static JSONObject buildExtras(final String... customExtras) {
    JSONObject extras = null;
    // Example: ("a","1","","x") passes the even-length check and gives {"a":"1"}, because the pair
    // with an empty key is dropped. ("a") has odd length and gives null.
    if (null != customExtras && 0 != customExtras.length && 0 == customExtras.length % 2) {
      extras = new JSONObject();
      for (int i = 0; i < customExtras.length; i += 2) {
        // Only the key is checked, so a null value is still put under its key.
        if (!TextUtils.isEmpty(customExtras[i])) {
          extras.put(customExtras[i], customExtras[i + 1]);
        }
      }
    }
    return extras;
  }

  /**
   * Startup records: success logs a snapshot of the resolved app code at debug level, and fail
   * logs the rejected raw string at warn level.
   */
  public static class InitializerLog {
    public static final String FAIL_BAD_APP_CODE = "FAIL_BAD_APP_CODE";
    public static final String FAIL_NULL_APP_CODE = "FAIL_NULL_APP_CODOWNGRDAEDE";
    public static final String SUCCESS = "SUCESSS";

    public static void success(AppCodeModel appCodeModel) {
      JSONObject appCode = new JSONObject();
      appCode.put("version", appCodeModel.getVersion());
      // A null enum becomes "" instead of failing on name(); the status below is handled the same
      // way.
      appCode.put("runMode", appCodeModel.runMode == null ? "" : appCodeModel.runMode.name());
      appCode.put("orgUrl", appCodeModel.orgUrl);
      appCode.put("startPath", appCodeModel.startPath);
      appCode.put("query", appCodeModel.query);

      appCode.put("zCacheKey", appCodeModel.getZCacheKey());
      appCode.put("status", appCodeModel.getStatus() == null ? "" : appCodeModel.getStatus().name());

      // The nested appCode object is serialized to a string first, because extras carry only
      // string values. "appVersion" holds the OS release string.
      log(
          3,
          appCodeModel.getAppId(),
          Stage.INITIALIZER,
          SUCCESS,
          "",
          "platform",
          "Android",
          "model",
          Build.MODEL.toString(),
          "appVersion",
          Build.VERSION.RELEASE,
          "appCode",
          appCode.toJSONString());
    }

    public static void fail(String appCode) {
      // Uses the overload without an app id, so this record's tags carry no app suffix.
      log(5, Stage.INITIALIZER, FAIL_BAD_APP_CODE, "", "appCode", appCode);
    }
  }

  /**
   * Package-loading records. Each success code is a fixed constant, while each failure prefix ends
   * in "_" so that callers can append a status code.
   */
  public static class PackageLog {
    public static final String SUCESS_MTOP = "SUCCESS_MTOP";
    public static final String SUCESS_ZCACHE = "SUCCESS_ZCACHE";
    public static final String SUCESS_SNAP = "SUCCESS_SNAP";
    public static final String SUCESS_INFO = "SUCCESS_INFO";
    public static final String SUCESS_CONFIG = "SUCCESS_CONFIG";

    public static final String FAIL_MTOP = "FAIL_MTOP_";
    public static final String FAIL_ZCACHE = "FAIL_ZCACHE_";
    public static final String FAIL_CONFIG = "FAIL_CONFIG_";
    public static final String FAIL_SNAP = "FAIL_SNAP_";
    public static final String FAIL_INFO = "FAIL_INFO_";

    public static void monitorMtopSuccess(AppInfoModel appInfoModel) {
      log(
          3,
          appInfoModel.appInfo.appId,
          Stage.PACKAGE,
          SUCESS_MTOP,
          "",
          "version",
          appInfoModel.appInfo.version,
          "zCacheKey",
          appInfoModel.appInfo.zCacheKey,
          "zipUrl",
          appInfoModel.appInfo.zipUrl,
          "minSdkVersion",
          String.valueOf(appInfoModel.appInfo.minSdkVersion),
          "schemaData",
          appInfoModel.appInfo.schemaData,
          "templateZcacheKey",
          appInfoModel.appInfo.templateZcacheKey,
          "templateAppId",
          appInfoModel.appInfo.templateAppId);
    }

    public static void monitorMtopFail(String appId, String statusCode, String errMsg) {
      // The code is the prefix plus the status, so statusCode "500" gives "FAIL_MTOP_500". The
      // error message becomes the record's msg.
      log(5, appId, Stage.PACKAGE, FAIL_MTOP + statusCode, errMsg);
    }

    public static void monitorZacheSucess(String appId) {
      log(3, appId, Stage.PACKAGE, SUCESS_ZCACHE, "");
    }

    public static void monitorZacheFail(String appId, String statusCode, String errMsg) {
      log(5, appId, Stage.PACKAGE, FAIL_ZCACHE + statusCode, errMsg);
    }

    public static void monitorSnapSucess(String appId) {
      log(3, appId, Stage.PACKAGE, SUCESS_SNAP, "");
    }

    public static void monitorSnapFail(String appId, String statusCode, String errMsg) {
      log(5, appId, Stage.PACKAGE, FAIL_SNAP + statusCode, errMsg);
    }

    public static void monitorAppInfoSuccess(String appId, AppInfoModel.InfoModel infoModel) {
      log(
          3,
          appId,
          Stage.PACKAGE,
          SUCESS_INFO,
          "",
          "version",
          infoModel.version,
          "zCacheKey",
          infoModel.zCacheKey,
          "zipUrl",
          infoModel.zipUrl,
          "minSdkVersion",
          String.valueOf(infoModel.minSdkVersion));
    }

    public static void monitorAppInfoFail(String appId, String statusCode, String errMsg, String appInfo) {
      // The raw app info string is kept as an extra, so it appears under "data".
      log(5, appId, Stage.PACKAGE, FAIL_INFO + statusCode, errMsg, "appInfo", appInfo);
    }

    public static void monitorIsolation(String appId, String minSdk) {
      // Logged at warn level with a fixed message, and the package's minimum SDK value goes in the
      // extras.
      log(5, appId, Stage.PACKAGE, "ISOLATION", "package minSdkVersion", "minSdkVersion", minSdk);
    }

    public static void monitorAppConfigSuccess(String appId, AppLauncher.AppConfig appConfig) {
      log(3, appId, Stage.PACKAGE, SUCESS_CONFIG, "");
    }

    public static void monitorAppConfigFail(String appId, String statusCode, String errMsg) {
      log(5, appId, Stage.PACKAGE, FAIL_CONFIG + statusCode, errMsg);
    }

    public static void monitorAppLauncherSuccess(String appId) {
      log(3, appId, Stage.PACKAGE, "SUCCESS_LAUNCHER", "");
    }
  }

  /**
   * Routing records for tab, page, open and switch. Success entries log the url and the page type
   * name, and failures log the url that could not be matched.
   */
  public static class RouterLog {

    public static final String SUCCESS_SWITCH = "SUCCESS_SWTICH";
    public static final String SUCCESS_TAB = "SUCCESS_TAB";
    public static final String SUCCESS_PAGE = "SUCCESS_PAGE";
    public static final String SUCCESS_OPEN = "SUCCESS_OPEN";

    public static final String FAIL_ROUTER = "FAIL_PAGE_NOT_FOUND";
    public static final String FAIL_SWTICH = "FAIL_SWITCHPAGE_NOT_FOUND";
    public static final String FAIL_OPEN = "FAIL_OPENPAGE_NOT_FOUND";

    public static void monitorTab(String appId, String url) {
      WMLLogUtils.log(3, appId, Stage.ROUTER, SUCCESS_TAB, "", "url", url);
    }

    public static void monitorPage(String appId, WMLAppManifest.PageModel pageModel) {
      WMLLogUtils.log(
          3,
          appId,
          Stage.ROUTER,
          SUCCESS_PAGE,
          "",
          "url",
          pageModel.url,
          "type",
          pageModel.type == null ? "" : pageModel.type.name());
    }

    public static void monitorInstalFail(String appId, WMLAppManifest appManifest) {
      WMLLogUtils.log(
          5,
          appId,
          Stage.ROUTER,
          FAIL_ROUTER,
          "",
          "data",
          appManifest == null ? "" : JSONObject.toJSON(appManifest).toString());
    }

    public static void monitorOpenPageSuccess(String appId, WMLPageModel pageModel) {
      WMLLogUtils.log(
          3,
          appId,
          Stage.ROUTER,
          SUCCESS_OPEN,
          "",
          "url",
          pageModel.getPageUrl(),
          "type",
          pageModel.getPageType() == null ? "" : pageModel.getPageType().name());
    }

    public static void monitorOpenPageFail(String appId, String url) {
      WMLLogUtils.log(5, appId, Stage.ROUTER, FAIL_OPEN, "", "url", url);
    }

    public static void monitorSwitchPageSuccess(String appId, WMLPageModel pageModel) {
      WMLLogUtils.log(
          3,
          appId,
          Stage.ROUTER,
          SUCCESS_SWITCH,
          "",
          "url",
          pageModel.getPageUrl(),
          "type",
          pageModel.getPageType() == null ? "" : pageModel.getPageType().name());
    }

    public static void monitorSwtichPageFail(String appId, String url) {
      WMLLogUtils.log(5, appId, Stage.ROUTER, FAIL_SWTICH, "", "url", url);
    }

    /**
     * Generic entry that fixes the stage to ROUTER and passes everything else through unchanged.
     */
    public static void log(
        int level, String appId, String code, String msg, String... customExtras) {
      WMLLogUtils.log(level, appId, Stage.ROUTER, code, msg, customExtras);
    }
  }

  public static class DowngradeLog {
    public static final String FAIL_APP = "FAIL_DOWNGRADE_";

    /**
     * Nothing is logged when the context is null, because the app id comes from it.
     */
    public static void monitorDowngrade(IWMLContext mWMLContext, String url, String errCode, String msg) {
      if (mWMLContext != null) {
        // Code example: errCode "timeout" gives "FAIL_DOWNGRADE_timeout", logged at warn level
        // with the url as an extra.
        WMLLogUtils.log(5, mWMLContext.getAppId(), Stage.DOWNGRDAE, FAIL_APP + errCode, msg, "url", url);
      }
    }

    public static void log(
        int level, String appId, String code, String msg, String... customExtras) {
      WMLLogUtils.log(level, appId, Stage.DOWNGRDAE, code, msg, customExtras);
    }
  }

  /**
   * Rendering records. App JS, worker, render and page JS failures are all logged at warn level,
   * with the error code appended to a prefix.
   */
  public static class RenderLog {
    public static final String SUCCESS_APP = "SUCCESS_APP";
    public static final String SUCCESS_RENDER = "SUCCESS_RENDER";

    public static final String FAIL_APP = "FAIL_APP_";
    public static final String FAIL_RENDER = "FAIL_RENDER_";
    public static final String FAIL_WORKER = "FAIL_WORKER_";

    public static void monitorAppJsSuccess(String appId) {
      WMLLogUtils.log(3, appId, Stage.RENDER, SUCCESS_APP, "");
    }

    public static void monitorAppJsFail(String appId, String errCode, String msg) {
      WMLLogUtils.log(5, appId, Stage.RENDER, FAIL_APP + errCode, msg);
    }

    public static void monitorWorkerFail(String appId, String errCode, String msg) {
      WMLLogUtils.log(5, appId, Stage.RENDER, FAIL_WORKER + errCode, msg);
    }

    public static void monitorRenderFail(String appId, String errCode, String msg) {
      WMLLogUtils.log(5, appId, Stage.RENDER, FAIL_RENDER + errCode, msg);
    }

    public static void monitorPageJsSuccess(String appId, String url) {
      WMLLogUtils.log(3, appId, Stage.RENDER, "SUCCESS_PAGE_JS", "");
    }

    public static void monitorPageJsFail(String appId, String url, String errCode, String msg) {
      // The error code is appended to the render prefix, and the url is not added to the record.
      WMLLogUtils.log(5, appId, Stage.RENDER, FAIL_RENDER + errCode, msg);
    }

    public static void log(
        int level, String appId, String code, String msg, String... customExtras) {
      WMLLogUtils.log(level, appId, Stage.RENDER, code, msg, customExtras);
    }
  }

  /**
   * Only a generic log entry and two plain code constants are defined here; callers choose the
   * level and extras.
   */
  public static class InvokerLog {
    public static final String SUCCESS = "SUCCESS";
    public static final String FAIL = "FAIL";

    public static void log(
        int level, String appId, String code, String msg, String... customExtras) {
      WMLLogUtils.log(level, appId, Stage.INVOKER, code, msg, customExtras);
    }
  }

  /**
   * The failure codes are composed from the "FAIL_" root, so FAIL_HTTP is "FAIL_HTTP_" and callers
   * can append an HTTP status.
   */
  public static class H5Log {

    public static final String SUCCESS_AJAX = "SUCCESS_AJAX";
    public static final String FAIL = "FAIL_";
    public static final String FAIL_HTTP = FAIL + "HTTP_";
    public static final String FAIL_SSL = FAIL + "SSL_";
    public static final String FAIL_AJAX = FAIL + "AJAX";
    public static final String FAIL_CONSOLE = FAIL + "CONSOLE";

    public static void log(
        int level, String appId, String code, String msg, String... customExtras) {
      WMLLogUtils.log(level, appId, Stage.H5, code, msg, customExtras);
    }
  }

  public static class FetchLocalLog {
    public static final String FAIL_RESOURCE = "FAIL_RESOURCE_";

    /**
     * Only contexts that also implement IWMLContext are logged, because the app id is read from
     * them; any other context is ignored.
     */
    public static void monitorFetchLocal(Context context, String url) {
      if (context instanceof IWMLContext) {
        // Passes the literal "url" as the code and the url as the message, with no extras, at
        // debug level.
        WMLLogUtils.log(3, ((IWMLContext) context).getAppId(), Stage.FETCH_LOCAL, "url", url);
      }
    }

    public static void log(
        int level, String appId, String code, String msg, String... customExtras) {
      WMLLogUtils.log(level, appId, Stage.FETCH_LOCAL, code, msg, customExtras);
    }
  }

  /**
   * The constant's name is written into every record as the "stage" field through toString().
   */
  public enum Stage {
    INITIALIZER,
    PACKAGE,
    ROUTER,
    AUTH,
    DOWNGRDAE,
    RENDER,
    INVOKER,
    H5,
    FETCH_LOCAL,
    API,
    JSCORE,
    RUNTIME
  }
}
