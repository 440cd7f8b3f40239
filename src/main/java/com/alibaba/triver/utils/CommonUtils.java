/*
 * Static helpers for debug-build detection, screen metrics, dp conversion, color parsing, MD5
 * hashing and the keep-alive policy. Most members are switches read from the triver_common_config
 * group through IConfigProxy. Each switch fetches the group on every call, looks up one key and
 * falls back to false, or 300 seconds for keep-alive, when the group or key is missing.
 * convertWindowModel maps a launch Bundle onto a WindowInfo, and getSharedUrl rebuilds an app's
 * start URL into a share link. The only cached state is the screen density.
 */
package com.alibaba.triver.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.utils.DisplayUtils;
import com.alibaba.triver.kit.api.model.WindowInfo;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.alibaba.triver.preload.core.PreloadScheduler;

import java.security.MessageDigest;
import java.util.Map;

public class CommonUtils {

    public enum DeviceLevel {
        Level0,
        Level1,
        Level2,
        Level3,
        Level4,
        Level5,
        UNKNOWN
    }

    /**
     * Cached display density, where -1 means it has not been read yet. getDensity fills it from
     * the application's display metrics on first use.
     */
    private static float density = -1;

    private static Application getApplication() {
        return RVProxy.get(RVEnvironmentService.class).getApplicationContext();
    }

    /**
     * Reads FLAG_DEBUGGABLE from the application found through RVEnvironmentService. A missing
     * application or any exception is reported as a non-debug build (false).
     */
    public static boolean isApkDebug() {
        try {
            Application app = getApplication();
            if (app != null) {
                ApplicationInfo info = app.getApplicationInfo();
                return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Same flag check against a caller-supplied context, and a null context gives false.
     */
    public static boolean isApkDebug(Context applicationContext) {
        try {
            if (applicationContext != null) {
                ApplicationInfo info = applicationContext.getApplicationInfo();
                return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Density is read once and reused, so a density change after the first call is not reflected.
     */
    private static float getDensity() {
        if (density < 0)
            density = getApplication().getResources().getDisplayMetrics().density;
        return density;
    }

    public static int getScreenWidth() {
        return getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Truncates toward zero: with density 2.75, dp2px(3) is (int) 8.25 = 8.
     */
    public static int dp2px(int dp) {
        return (int)(getDensity() * dp);
    }

    /**
     * Returns 0 for a null, empty or unrecognised string, which is the same value as a parsed
     * fully transparent black. For example, "#FF0000" gives 0xFFFF0000.
     */
    public static int parseColor(String color) {
        int parsedColor = 0;

        if (!TextUtils.isEmpty(color)) {
            try {
                parsedColor = Color.parseColor(color);
            } catch (Exception e) {
                Log.e("", "", e);
            }
        }

        return parsedColor;
    }

    /**
     * Starts from a 25dp estimate and replaces it with the platform's internal status_bar_height
     * dimension, found by reflection. Any failure in that lookup is logged and the estimate is
     * kept.
     */
    public static int getStatusBarHeight(Context context) {
        int statusbar_height = dp2px(25);
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            // The field's value, turned into a string and parsed, is the resource id that
            // getDimensionPixelSize resolves against the caller's resources.
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusbar_height = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            Log.e("CommonUtils", "getStatusBarHeight error", e);
        }
        return statusbar_height;
    }


    /**
     * Hashes the UTF-8 bytes of src and returns 32 uppercase hex characters. A null src or an
     * unavailable algorithm comes out as a RuntimeException wrapping the cause.
     */
    public static String MD5(String src) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(src.getBytes("utf-8"));
            return toHexString(digest);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each byte becomes two characters, high nibble first. Masking after the shift removes sign
     * extension: byte 0xAB (-85) shifted right by 4 gives -6, and -6 & 0x0f is 10, so the output
     * is "AB".
     */
    private static String toHexString(byte[] array) {
        StringBuilder builder = new StringBuilder(array.length * 2);
        char[] digits = "0123456789ABCDEF".toCharArray();
        for (int i = 0; i < array.length; i++) {
            builder.append(digits[(array[i] >> 4) & 0x0f]);
            builder.append(digits[array[i] & 0x0f]);
        }
        return builder.toString();
    }

    /**
     * Keep-alive is allowed only when all of these hold: the active page exists and has loaded,
     * and scene params do not set forceCloseKeepAliveWhenExit. Start params must also hold
     * enableKeepAlive printing exactly "YES", and the closeAlive switch must be off. Every other
     * combination returns false.
     */
    public static boolean enableKeepAlive(App app) {
        if(app.getActivePage() != null && app.getActivePage().isPageLoaded()){
            Bundle sceneParams = app.getSceneParams();
            Bundle startParams = app.getStartParams();
            if(sceneParams == null ||
                    !sceneParams.getBoolean("forceCloseKeepAliveWhenExit", false)){
                if(startParams != null){
                    // The value is read as an Object and compared through toString, so a stored
                    // "YES" matches. Lowercase "yes" or a Boolean true, which prints "true", does
                    // not match.
                    Object enableKeepAlive = startParams.get("enableKeepAlive");
                    if (enableKeepAlive != null && "YES".equals(enableKeepAlive.toString())) {
                        if (!CommonUtils.closeAlive()) {
                            return true;
                        }
                    }
                }
        }
            return false;
        }
        return false;
    }

    /**
     * Returns keepAliveSeconds from the config as a long. It returns 300 when the config is
     * missing or empty, or when the value is not a valid number: "600" gives 600, while "10m" is
     * logged and gives 300.
     */
    public static long getKeepAliveSeconds() {
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configs != null) {
            String keepAliveSeconds = configs.get("keepAliveSeconds");
            if (!TextUtils.isEmpty(keepAliveSeconds)) {
                try {
                    long keepLong = Long.parseLong(keepAliveSeconds);
                    return keepLong;
                } catch (Exception e) {
                    Log.e("AriverTriver", "getKeepAliveSeconds error", e);
                }
            }
        }
        return 300;
    }

    /**
     * Only the exact lowercase value "true" turns keep-alive off; "TRUE" or "1" leave it on.
     */
    public static boolean closeAlive() {
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configs != null) {
            String keepAliveSeconds = configs.get("closeAlive");
            if (!TextUtils.isEmpty(keepAliveSeconds)) {
                return "true".equals(keepAliveSeconds);
            }
        }
        return false;
    }

    /**
     * Boolean.parseBoolean accepts "true" in any letter case and maps every other text, such as
     * "1" or "yes", to false.
     */
    public static boolean isDownGradeFeedBack() {
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configs != null) {
            String downGradeFeedback = configs.get("downgradeFeedbackApp");
            if (!TextUtils.isEmpty(downGradeFeedback)) {
                try {
                    boolean downGradeFeedback_ = Boolean.parseBoolean(downGradeFeedback);
                    return downGradeFeedback_;
                } catch (Exception e) {
                    Log.e("AriverTriver", "isDownGradeFeedBack error", e);
                }
            }
        }
        return false;
    }

    /**
     * Reads downgradePullDownRefresh with the same case-insensitive "true" rule as
     * isDownGradeFeedBack.
     */
    public static boolean isDowngradePullDownRefresh() {
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configs != null) {
            String downgradePullDownRefresh = configs.get("downgradePullDownRefresh");
            if (!TextUtils.isEmpty(downgradePullDownRefresh)) {
                try {
                    boolean downgradePullDownRefresh_ = Boolean.parseBoolean(downgradePullDownRefresh);
                    return downgradePullDownRefresh_;
                } catch (Exception e) {
                    Log.e("AriverTriver", "isDowngradePullDownRefresh error", e);
                }
            }
        }
        return false;
    }

    /**
     * Reads useDeveloperVersionForDB with the same case-insensitive "true" rule, and defaults to
     * false.
     */
    public static boolean useDeveloperVersionForDB() {
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configs != null) {
            String useDeveloperVersionForDB = configs.get("useDeveloperVersionForDB");
            if (!TextUtils.isEmpty(useDeveloperVersionForDB)) {
                try {
                    boolean useDeveloperVersionForDB_ = Boolean.parseBoolean(useDeveloperVersionForDB);
                    return useDeveloperVersionForDB_;
                } catch (Exception e) {
                    Log.e("AriverTriver", "useDeveloperVersionForDB error", e);
                }
            }
        }
        return false;
    }

    /**
     * Reads closePreloadScheduler with the same rule, and is false when the group or key is
     * absent.
     */
    public static boolean closePreloadScheduler() {
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configs != null) {
            String closePreloadScheduler = configs.get("closePreloadScheduler");
            if (!TextUtils.isEmpty(closePreloadScheduler)) {
                try {
                    return Boolean.parseBoolean(closePreloadScheduler);
                } catch (Exception e) {
                    Log.e("AriverTriver", "closePreloadScheduler error", e);
                }
            }
        }
        return false;
    }

    /**
     * needClosedPreloadSchedulerPoints is a comma-separated list of PointType constant names. A
     * point counts as closed only on an exact, case-sensitive match with no trimming, so "A,B"
     * matches B but "A, B" does not. A null pointType returns false.
     */
    public static boolean closePreloadSchedulerPoints(PreloadScheduler.PointType pointType){
        if(pointType == null){
            return false;
        }

        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configs != null) {
            String closeStr = configs.get("needClosedPreloadSchedulerPoints");
            if (!TextUtils.isEmpty(closeStr)) {
                String[] closePoints = closeStr.split(",");
                for(String s : closePoints){
                    if(s.equals(pointType.name())){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Applies the same exact-match list rule to job names in needClosedPreloadSchedulerJobs. A
     * null or empty jobName returns false.
     */
    public static boolean closePreloadSchedulerJob(String jobName){
        if(TextUtils.isEmpty(jobName)){
            return false;
        }

        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configs != null) {
            String closeStr = configs.get("needClosedPreloadSchedulerJobs");
            if (!TextUtils.isEmpty(closeStr)) {
                String[] closeJobNames = closeStr.split(",");
                for(String s : closeJobNames){
                    if(s.equals(jobName)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads closeAnalyzerTools with the same case-insensitive "true" rule.
     */
    public static boolean closeAnalyzerTools() {
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configs != null) {
            String closeAnalyzerTools = configs.get("closeAnalyzerTools");
            if (!TextUtils.isEmpty(closeAnalyzerTools)) {
                try {
                    return Boolean.parseBoolean(closeAnalyzerTools);
                } catch (Exception e) {
                    Log.e("AriverTriver", "closeAnalyzerTools error", e);
                }
            }
        }
        return false;
    }

    /**
     * Reads closeToolsInRelease with the same rule, and it gates both tools checks below.
     */
    public static boolean closeToolsInRelease() {
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configs != null) {
            String closeToolsInRelease = configs.get("closeToolsInRelease");
            if (!TextUtils.isEmpty(closeToolsInRelease)) {
                try {
                    return Boolean.parseBoolean(closeToolsInRelease);
                } catch (Exception e) {
                    Log.e("AriverTriver", "closeToolsInRelease error", e);
                }
            }
        }
        return false;
    }

    /**
     * When closeToolsInRelease is set, the tools proxy is not consulted. Otherwise the result is
     * whatever ITriverToolsProxy.isToolsOpen reports.
     */
    public static boolean isShowFlowViewForRelease() {
        boolean show = false;
        if (closeToolsInRelease()) {
            show = false;
        } else {
            ITriverToolsProxy triverToolsProxy = RVProxy.get(ITriverToolsProxy.class);
            show = triverToolsProxy.isToolsOpen();
        }
        return show;
    }

    /**
     * Unlike isShowFlowViewForRelease, this also returns false for a debuggable build. Log capture
     * therefore needs a non-debug build, tools not closed by config, and the tools proxy reporting
     * open.
     */
    public static boolean isCatchToolsLogForRelease() {
        boolean isCatch = false;
        if (isApkDebug() || closeToolsInRelease()) {
            isCatch = false;
        } else {
            ITriverToolsProxy triverToolsProxy = RVProxy.get(ITriverToolsProxy.class);
            isCatch = triverToolsProxy.isToolsOpen();
        }
        return isCatch;
    }

    /**
     * Always returns a new WindowInfo, and a null bundle leaves it as constructed. Missing string
     * keys become null. showNavigationBar, showNavigationBarLogo and showNavigationBarTitle
     * default to true, and navigationBarForceEnable defaults to false.
     */
    public static WindowInfo convertWindowModel(Bundle customPropertyConfig) {
        WindowInfo windowInfo = new WindowInfo();
        if (customPropertyConfig != null) {
            // titleBarColor is set to null when the key is absent, so no color is distinct from a
            // resolved color string.
            if (customPropertyConfig.containsKey("titleBarColor")) {
                windowInfo.titleBarColor = getColorString(customPropertyConfig, "titleBarColor");
            } else {
                windowInfo.titleBarColor = null;
            }
            windowInfo.backgroundImageResize = customPropertyConfig.getString("backgroundImageResize");
            windowInfo.backgroundImageUrl = customPropertyConfig.getString("backgroundImageUrl");
            windowInfo.defaultTitle = customPropertyConfig.getString("defaultTitle");
            windowInfo.navigationBarBackgroundBg = customPropertyConfig.getString("navigationBarBackgroundBg");
            windowInfo.navigationBarForceEnable = customPropertyConfig.getBoolean("navigationBarForceEnable", false);
            windowInfo.navigationBarTag = customPropertyConfig.getString("navigationBarTag");
            // The value under the titleImage key is stored as navigationBarTitleBg.
            windowInfo.navigationBarTitleBg = customPropertyConfig.getString("titleImage");
            windowInfo.showNavigationBarLogo = getBooleanOrDefault(customPropertyConfig, "showNavigationBarLogo", true);
            windowInfo.showNavigationBarTitle = getBooleanOrDefault(customPropertyConfig, "showNavigationBarTitle", true);
            windowInfo.showNavigationBar = getBooleanOrDefault(customPropertyConfig, "showNavigationBar", true);
            // pullInterceptDistance arrives as a string. A non-integer value is logged, and the
            // field keeps its constructed value.
            String pullInterceptDistance = customPropertyConfig.getString("pullInterceptDistance");
            if (!TextUtils.isEmpty(pullInterceptDistance)) {
                try {
                    windowInfo.pullInterceptDistance = Integer.parseInt(pullInterceptDistance);
                } catch (Exception e) {
                    RVLogger.e("Triver:CommonUtils", "convertWindowModel parseInt error", e);
                }
            }
            String transparentTitle = customPropertyConfig.getString("transparentTitle");
            // Any non-empty transparentTitle other than "none", for example "auto", turns
            // translucency on.
            windowInfo.translucent = !TextUtils.isEmpty(transparentTitle) && !"none".equals(transparentTitle);
            String rawStyle = customPropertyConfig.getString("navigationBarTextStyle");
            // white and black become light and dark. Any other value, including null, passes
            // through unchanged.
            if ("white".equals(rawStyle)) {
                rawStyle = "light";
            } else if ("black".equals(rawStyle)) {
                rawStyle = "dark";
            }
            windowInfo.navigationBarTextStyle = rawStyle;
        }
        return windowInfo;
    }

    /**
     * Prefers a string value. If that is null or empty, the key is read through
     * BundleUtils.getInt, made opaque by OR-ing in an alpha of 0xFF, and written as a signed
     * decimal. For example, 0x00FF00 becomes 0xFF00FF00, which is "-16711936". Any exception gives
     * null.
     */
    private static String getColorString(Bundle customPropertyConfig, String key) {
        String result = null;
        try {
            result = customPropertyConfig.getString(key);
            if (TextUtils.isEmpty(result)) { // 兼容原来成int的处理
                result = (0xFF000000 | BundleUtils.getInt(customPropertyConfig, key)) + "";
            }
        } catch (Exception e) {
            RVLogger.e("Triver:CommonUtils", "color convert error", e);
            result = null;
        }
        return result;
    }

    /**
     * An absent key gives defaultValue. Otherwise the value's toString decides, and only "true"
     * gives true. A present value such as "yes" or "1" therefore gives false rather than the
     * default, and Boolean and String values both work.
     */
    private static boolean getBooleanOrDefault(Bundle customPropertyConfig, String key, boolean defaultValue) {
        boolean result = defaultValue;
        Object boolObj = customPropertyConfig.get(key);
        if (boolObj != null) {
            if ("false".equals(boolObj.toString())) {
                result = false;
            } else {
                result = "true".equals(boolObj.toString());
            }
        }
        return result;
    }


    /**
     * Keeps the scheme, query and fragment of the app's start URL, swaps the host for
     * m.miniapp-share.example and clears the path. It then passes the result to
     * DisplayUtils.appUrlQuery with _ariver_appid, _ariver_ua (the appName env value) and, if
     * given, page. Non-null queryParams go through a second appUrlQuery call on that result.
     */
    public static Uri getSharedUrl(TinyApp tinyApp, String pagePath, JSONObject queryParams) {
        Uri startUri = Uri.parse(tinyApp.getStartUrl());
        Uri.Builder builder = startUri.buildUpon().authority("m.miniapp-share.example").path("");
        JSONObject temp = new JSONObject();
        temp.put("_ariver_appid", tinyApp.getAppId());
        temp.put("_ariver_ua", RVProxy.get(IEnvProxy.class).getEnvValue("appName"));
        if (!TextUtils.isEmpty(pagePath)) {
            temp.put("page", pagePath);
        }
        Uri pageUri = DisplayUtils.appUrlQuery(builder.build(), temp);
        pageUri = pageUri.buildUpon().build();
        if (queryParams != null) {
            return DisplayUtils.appUrlQuery(pageUri.buildUpon().build(), queryParams);
        }
        return pageUri;
    }

    /**
     * Reads closeRemoteLogWhite with the same case-insensitive "true" rule, and defaults to false.
     */
    public static boolean closeRemoteLogWhite() {
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configs != null) {
            String closeRemoteLogWhite = configs.get("closeRemoteLogWhite");
            if (!TextUtils.isEmpty(closeRemoteLogWhite)) {
                try {
                    return Boolean.parseBoolean(closeRemoteLogWhite);
                } catch (Exception e) {
                    Log.e("AriverTriver", "closeRemoteLogWhite error", e);
                }
            }
        }
        return false;
    }

}
