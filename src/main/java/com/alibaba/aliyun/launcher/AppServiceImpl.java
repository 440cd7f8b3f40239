/*
 * Holds the app's environment selection and lifecycle flags and serves them to other modules
 * through AppService. init records the first context and calls loadEnvConfig. That method picks an
 * environment code from the cache or the env string resource and sets the mtop, WindVane, Orange,
 * ACCS and login settings to match. loadConstAssets then copies const.json into the app cache
 * after an install or update. The instance getters return the fields loadEnvConfig chose, so until
 * init runs they give the field initializers. Static fields hold the context, the ready and launch
 * flags and the cached device id, readable without an instance.
 */
package com.alibaba.aliyun.launcher;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.taobao.windvane.config.EnvEnum;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.utils.AppUtils;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.utils.TextUtils;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.utils.app.AppTools;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.io.FileUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.wireless.security.aopsdk.replace.android.provider.Settings;
import com.alipay.sdk.cons.a_2;
import com.taobao.orange.OConstant;
import com.taobao.update.datasource.UpdateDataSource;

import java.util.Iterator;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

// 这里的路径需要注意的是至少需要有两级，/xx/xx
@Route(path = "/app/service", name = "App基础服务")
public class AppServiceImpl implements AppService {
    /**
     * Static, and changed only by the pre-release case (to 2) and the daily case (to 1); the
     * online case leaves the initial 3.
     */
    public static int loginEnv = 3;
    public static Context appContext;
    public static volatile boolean appReadyFlag;
    /**
     * Set by appInit; isAppInit reads it under the same lock.
     */
    public static volatile Boolean appInitFlag = false;
    public static boolean hasLaunch = false;
    public String AppId = "YOUR_APP_ID";
    public String mtopAppKey = "YOUR_MTOP_APP_KEY";
    /**
     * 0 online, 1 pre-release, 2 daily, as mapped in loadEnvConfig; it stays 0 until that method
     * runs.
     */
    public int envCode;
    public EnvModeEnum mtopEnv = EnvModeEnum.ONLINE;
    public EnvEnum windvaneEnv = EnvEnum.ONLINE;
    public OConstant.ENV orangeEnv = OConstant.ENV.ONLINE;
    public int accsEnv = 0;

    public static boolean getAppReady() {
        return appReadyFlag;
    }

    /**
     * Maps the cached env_code without an instance. A missing code reads as -1, matches no case
     * and gives ONLINE. A non-numeric code throws, is ignored and also gives ONLINE. For example
     * "2" gives DAILY.
     */
    public static EnvEnum getWindvaneEnvForStatic() {
        EnvEnum envEnum = EnvEnum.ONLINE;
        try {
            int code = Integer.parseInt(CacheUtils.app.getString("env_code", "-1"));
            switch (code) {
                case 0:
                    envEnum = EnvEnum.ONLINE;
                    break;
                case 1:
                    envEnum = EnvEnum.PRE;
                    break;
                case 2:
                    envEnum = EnvEnum.DAILY;
                    break;
                default:
                    break;
            }
        } catch (Throwable tb) {
        }
        return envEnum;
    }

    public final void loadConstAssets(Context context) {
        // Runs only on a fresh install or an update, so a normal launch keeps the values the cache
        // already holds.
        if (AppUtils.isNewInstall() || AppUtils.isNewUpdate()) {
            String const_argsString = FileUtil.readAssetsFile(context, "const.json");
            Map<String, String> const_argsMap = JSON.parseObject(const_argsString, new TypeReference<Map<String, String>>() {
            });
            // A null or empty parse result writes nothing; each entry is saved under its own key,
            // replacing any earlier value for that key.
            if (const_argsMap != null && !const_argsMap.isEmpty()) {
                Iterator iterator = const_argsMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    CacheUtils.app.saveString((String) entry.getKey(), (String) entry.getValue());
                }
            }
        }
    }

    /**
     * Worked example: with no cached code and the env resource set to "1", envCode becomes 1 and
     * "1" is saved under env_code. The fields then become PREPARE for mtop and Orange, accsEnv 1,
     * loginEnv 2 and PRE for WindVane. Codes other than 0, 1 and 2 match no case and leave the
     * initializers, which are the online values.
     */
    public final void loadEnvConfig(Context context) {
        try {
            // 1. 读取缓存的环境变量
            envCode = Integer.parseInt(CacheUtils.app.getString("env_code", "-1"));
            // 未缓存时使用资源中配置的环境
            if (envCode == -1) {
                // Because the code is saved, later launches reuse it, and a changed resource value
                // is not read while env_code is cached.
                envCode = Integer.parseInt(context.getString(R.string.env));
                CacheUtils.app.saveString("env_code", String.valueOf(envCode), true);
            }

            Logger.debug("Config", "Load env args, env=" + envCode);
            switch (envCode) {
                case 0:
                    // -------------- 线上环境 ---------------
                    mtopEnv = EnvModeEnum.ONLINE;
                    accsEnv = 0;
                    // a_2.a is static, so the URL chosen here replaces it for every reader in the
                    // process.
                    a_2.a = "https://mobilegw.alipay.com/mgw.htm";
                    orangeEnv = OConstant.ENV.ONLINE;
                    windvaneEnv = EnvEnum.ONLINE;
                    break;
                case 1:
                    // -------------- 预发环境 ---------------
                    mtopEnv = EnvModeEnum.PREPARE;
                    accsEnv = 1;
                    orangeEnv = OConstant.ENV.PREPARE;
                    AppId = "YOUR_APP_ID";

                    a_2.a = "https://mobilegwpre.alipay.com/mgw.htm";
                    loginEnv = 2;
                    windvaneEnv = EnvEnum.PRE;
                    break;
                case 2:
                    // -------------- 日常环境 ---------------
                    mtopEnv = EnvModeEnum.TEST;
                    accsEnv = 2;
                    orangeEnv = OConstant.ENV.TEST;
                    AppId = "YOUR_DAILY_APP_ID";
                    mtopAppKey = "YOUR_DAILY_MTOP_APP_KEY";
                    a_2.a = "http://mobilegw.stable.alipay.net/mgw.htm";
                    loginEnv = 1;
                    windvaneEnv = EnvEnum.DAILY;
                    break;
            }
            Logger.debug("Config", "Load env args over, env:[mtop=" + mtopEnv + "windvane=" + windvaneEnv
                    + "login=" + loginEnv + "]");

        } catch (Exception e) {
            // A non-numeric cached code or resource value lands here, and the app exits with the
            // stack trace in the message because no environment could be chosen.
            AppTools.exitApp("aliyun.app", "环境参数加载异常，应用退出！" + TextUtils.formatStackTrace(e.getStackTrace()));
        }
    }

    @Override
    public void init(Context context) {
        // Only the first context is kept; later init calls do not replace it.
        if (appContext == null) {
            appContext = context;
        }
        loadEnvConfig(context);
        loadConstAssets(context);
    }

    @Override
    public void appInit() {
        synchronized (appInitFlag) {
            appInitFlag = true;
        }
    }

    @Override
    public boolean isAppInit(GenericsCallback<Boolean> callback) {
        // The callback receives the flag while the lock is held, before the same value is
        // returned.
        synchronized (appInitFlag) {
            if (callback != null) {
                callback.onSuccess(appInitFlag);
            }
            return appInitFlag;
        }
    }

    @Override
    public void appReady() {
        appReadyFlag = true;
    }

    @Override
    public boolean isAppReady() {
        return appReadyFlag;
    }

    @Override
    public void checkUpdate(Activity activity) {
        // The activity is not used; this starts a check with no loading toast.
        checkUpdate(false, null);
    }

    @Override
    public void checkUpdate(boolean isShowingLoadingToast, String activityName) {
        // activityName is not used, and the second startUpdate argument is always false.
        UpdateDataSource.getInstance().startUpdate(isShowingLoadingToast, false);
    }

    @Override
    public EnvModeEnum getMtopEnv() {
        return this.mtopEnv;
    }

    @Override
    public EnvEnum getWindvaneEnv() {
        return this.windvaneEnv;
    }

    @Override
    public int getAccsEnv() {
        return this.accsEnv;
    }

    @Override
    public OConstant.ENV getOrangeEnv() {
        return this.orangeEnv;
    }

    @Override
    public int getEnvCode() {
        return this.envCode;
    }

    @Override
    public String getAppId() {
        return AppId;
    }

    @Override
    public String getMtopAppKey() {
        return mtopAppKey;
    }

    @Override
    public int getLoginEnv() {
        return loginEnv;
    }

    @Override
    public boolean isDebug() {
        // Always false, whatever environment code is loaded.
        return false;
    }

    @Override
    public Context getContext() {
        return appContext;
    }

    @Override
    public Application getApplication() {
        return AppContext.getInstance();
    }

    @Override
    public boolean hasLaunch() {
        return hasLaunch;
    }

    @Override
    public void setLaunch(boolean launch) {
        hasLaunch = launch;
    }

    /**
     * Shared across instances; an empty string means no lookup has been made yet.
     */
    public static String cachedDeviceId = "";

    /**
     * Returns null when READ_PHONE_STATE is not granted or no TelephonyManager is available.
     * Otherwise the first call fills cachedDeviceId from the telephony device id, falling back to
     * the android_id secure setting when that is null or throws, and later calls return the cached
     * value. Any other exception is printed and null is returned.
     */
    @Override
    public String getDeviceId() {
        try {
            // 判断用户是否开启了读取手机状态的权限
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return null;
            } else {
                if (TextUtils.isEmpty(cachedDeviceId)) {
                    TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm == null) {
                        return null;
                    }
                    try {
                        cachedDeviceId = com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager.getDeviceId(tm);
                    } catch (Throwable ignored) {
                        // Setting null here, not an empty string, is what lets the android_id
                        // fallback below run.
                        cachedDeviceId = null;
                    }
                }
                if (cachedDeviceId == null) {
                    cachedDeviceId = Settings.Secure.getString(AppContext.getInstance().getContentResolver(), "android_id");
                }
                return cachedDeviceId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Activity getCurrentActivity() {
        return AppContext.getInstance().getCurrentActivity();
    }
}
