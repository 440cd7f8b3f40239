package com.ali.money.shield.mssdk.impl;

import android.content.Context;

import com.ali.money.shield.mssdk.api.IInitCallBack;
import com.ali.money.shield.mssdk.app.util.AppInitHelper;
import com.ali.money.shield.mssdk.jsbridge.IHostJsBridgeHelper;
import com.ali.money.shield.mssdk.jsbridge.SecurityManagerJsBridge;
import com.ali.money.shield.mssdk.jsbridge.SecurityManagerWVJsBridge;
import com.ali.money.shield.mssdk.util.CommonJsApiUtil;
import com.ali.money.shield.mssdk.util.CommonUtil;
import com.ali.money.shield.mssdk.util.Constants;
import com.ali.money.shield.mssdk.util.GlobalConfig;
import com.ali.money.shield.mssdk.util.LogUtil;
import com.ali.money.shield.mssdk.util.SecurityGuard;
import com.ali.money.shield.mssdk.util.UpdateConfig;
import com.ali.money.shield.mssdk.util.network.NetWorkManager;

import java.util.Map;

/**
 * Security manager implementation.
 */
public class SecurityManagerImpl {

  /**
   * Instance of {@link SecurityManagerImpl}.
   */
  public static SecurityManagerImpl instance;

  /**
   * Indicate whether is in the initializing phase.
   */
  public volatile boolean initializing = false;

  /**
   * Indicate whether SDK initializing has generally finished.
   */
  public volatile boolean mSdkInited = false;
  /**
   * Both flags default to true. They are overwritten only when params holds a non-null value under
   * the key of the same name.
   */
  public boolean needJsApi = true;
  public boolean needPreAppScan = true;

  /**
   * The time (Unit: ms) before initiating the first application scanning.
   */
  public int timeBeforeFirstAppScan = Constants.TIME_BEFORE_FIRST_APP_SCAN;

  /**
   * Application context.
   */
  public Context context;

  /**
   * Initializing core application modules.
   *
   * @param context Application context.
   * @param needDD Indicate whether initializing DD module.
   * @param needSG Indicate whether initializing SG module.
   * @param needJsAPi Indicate whether initializing JS API.
   */
  public final void initAppModule(final Context context, final boolean needDD, final boolean needSG,
                             final Boolean needJsAPi) {
    // Exceptions from module setup are logged and swallowed, so init goes on to the JS API and
    // scan steps.
    try {
      LogUtil.info("MS-SDK", "start init apk module");
      AppInitHelper.initAppModule(context, needDD, needSG, needJsAPi);
      LogUtil.info("MS-SDK", "end init apk module");
    } catch (Exception e) {
      LogUtil.error("MS-SDK", "SecurityManagerImpl initAppModule error : " + e.getMessage());
    }
  }

  /**
   * Set the host JS bridge helper and register the JS APIs to the host.
   *
   * @param sHostJsBridgeHelper The instance which implements {@link IHostJsBridgeHelper} and create
   *                            implementation for JS APIs.
   */
  public final void registerJsBridge(final IHostJsBridgeHelper sHostJsBridgeHelper) {

    SecurityManagerJsBridge.setHostJsBridgeHelper(sHostJsBridgeHelper);
    SecurityManagerJsBridge.registerJSApi2Host();
  }

  /**
   * Construct the SecurityManagerImpl.
   *
   * @param context Android Context.
   */
  public SecurityManagerImpl(Context context) {
    this.context = context;
  }

  /**
   * Get instance of {@link SecurityManagerImpl}.
   *
   * @param context Android Context.
   * @return Instance of {@link SecurityManagerImpl}.
   */
  public static SecurityManagerImpl getInstance(Context context) {
    if (instance == null) {
      // Later calls return this first instance and ignore their context.
      instance = new SecurityManagerImpl(context);
    }
    return instance;
  }

  /**
   * MS-SDK initializing entry function.
   *
   * @param params Parameters of MS-SDK.
   * @param callBack Call back which is related to the initializing phase.
   */
  public synchronized void init(final Map<String, Object> params, final IInitCallBack callBack) {
    // Once initializing is set it is reset only when a required mtop index is missing. Any later
    // call, whether the first run is still going or has ended, gets onInited at once without waiting.
    if (initializing) {
      if (callBack != null) {
        callBack.onInited();
      }
      return;
    }

    initializing = true;
    Thread initThread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {

          if (params == null) {
            LogUtil.error("MS-SDK", "Please set the must parameters!!!");
            // Returning here leaves initializing true and calls no callback.
            return;
          }

          if (params.get("debugLog") != null) {
            LogUtil.DEBUG = (Boolean) params.get("debugLog");
          }
          LogUtil.info("MS-SDK", "MS-SDK version:5.0.0.0\n"
              + "Init MS-SDK with param: " + String.valueOf(params));

          if (params.get("envMode") != null) {
            // envMode must be an Integer. Any other type throws ClassCastException, which the
            // catch below logs, and that ends init.
            GlobalConfig.sEnvMode = GlobalConfig.getEnvMode((Integer)params.get("envMode"));
            NetWorkManager.setNetworkEnvMode((Integer)params.get("envMode"));
          }

          if (params.get("mtopGetter") != null) {
            // A supplied mtop getter makes dailyIndex and onlineIndex optional. Without it both
            // are required, and init stops if either is missing.
            NetWorkManager.setClientGetter(params.get("mtopGetter"));
          } else {
            // Daily test index.
            if (params.get("dailyIndex") == null) {
              LogUtil.error("MS-SDK", "Please set your mtop daily index!!!");
              initializing = false;
              return;
            }
            // Online index.
            if (params.get("onlineIndex") == null) {
              LogUtil.error("MS-SDK", "Please set your mtop online index!!!");
              initializing = false;
              return;
            }

            GlobalConfig.sDailyIndex = (Integer)params.get("dailyIndex");
            GlobalConfig.sOnlineIndex = (Integer) params.get("onlineIndex");
            GlobalConfig.sAppKey = SecurityGuard.getAppkey(context);
          }

          String clientUserID = (String)params.get("userId");
          if (clientUserID != null) {
            GlobalConfig.sUserId = clientUserID;
          }

          String clientUserNick = (String)params.get("userNick");
          if (clientUserNick != null) {
            GlobalConfig.sUserNick = clientUserNick;
          }

          String ttid = (String)params.get("ttid");
          if (ttid != null) {
            GlobalConfig.sTtid = ttid;
          }

          String umid = (String)params.get("umid");
          if (umid != null) {
            GlobalConfig.sUmid = umid;
          }

          String utdid = (String)params.get("utdid");
          if (utdid != null) {
            GlobalConfig.sUtdid = utdid;
          }

          // This passes the raw userId and userNick params, which may be null, rather than the
          // GlobalConfig values.
          GlobalConfig.sClientInfo = CommonUtil.getClientInfo(context, clientUserID,
                  clientUserNick, GlobalConfig.sUmid, GlobalConfig.sUtdid);

          UpdateConfig.updateConfig(context);

          if (params.get("needJsApi") != null) {
            needJsApi = (Boolean)params.get("needJsApi");
          }

          initAppModule(context, true, true, needJsApi);

          if (needJsApi) {
            // App JS APIs are added before registerJsBridge hands sJSApiList to the host.
            CommonJsApiUtil.addAppJsApi(context);

            IHostJsBridgeHelper hostJsBridgeHelper =
                (IHostJsBridgeHelper) params.get("hostJsBridgeHelper");

            if (hostJsBridgeHelper == null) {
              // When params has no host helper, WindVane registration is used.
              hostJsBridgeHelper = new SecurityManagerWVJsBridge();
            }

            registerJsBridge(hostJsBridgeHelper);
          }
          // onPreInited fires after this point, while the app scan below may still be pending.
          mSdkInited = true;

          if (callBack != null) {
            callBack.onPreInited();
          }

          LogUtil.info("MS-SDK", "SecurityManagerImpl Pre-init end");

          if (params.get("needPreAppScan") != null) {
            needPreAppScan = (Boolean) params.get("needPreAppScan");
          }

          if (needPreAppScan) {
            // Start task for pre-apk scanning.
            if (params.get("timeBeforeFirstAppScan") != null) {
              timeBeforeFirstAppScan = (Integer) params.get("timeBeforeFirstAppScan");
            }
            // Wait before the first scan.
            if (timeBeforeFirstAppScan > 0) {
              // This blocks only the init thread, so onInited fires after the wait and the risk
              // check. A value of zero or less skips the wait.
              Thread.sleep(timeBeforeFirstAppScan);
            }
            AppInitHelper.CheckDeviceRisk(context, 60000L);
          }

          if (callBack != null) {
            callBack.onInited();
          }
          LogUtil.info("MS-SDK", "SecurityManagerImpl init end");
        } catch (Throwable e) {
          // Only the cause is logged, and it is null when the exception has none. onInited is not
          // called after a failure.
          LogUtil.info("MS-SDK", "Mssdk init error! " + e.getCause());
        }
      }
    });
    initThread.setName("mssdk.init");
    initThread.start();
  }
}
