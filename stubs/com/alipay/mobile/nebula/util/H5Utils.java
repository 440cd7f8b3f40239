// Stand-in for the H5 container's utilities: typed reads from JSON and Bundles, the app context,
// services and providers looked up in the framework's registry, and main/background runners; a permission
// request answers whether the app already holds the permissions (no dialog is shown).
package com.alipay.mobile.nebula.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.nebula.permission.H5PermissionCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class H5Utils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Object> PROVIDERS = new ConcurrentHashMap<>();

    private H5Utils() {
    }

    public static Context getContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    public static void requestPermissions(Activity activity, String[] permissions, H5PermissionCallback callback) {
        Context context = activity != null ? activity : getContext();
        boolean granted = true;
        for (String permission : permissions) {
            granted &= context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                    == android.content.pm.PackageManager.PERMISSION_GRANTED;
        }
        if (callback != null) {
            callback.onRequestPermissionsResult(granted);
        }
    }

    // --- JSON reads ---

    public static String getString(JSONObject json, String key) {
        return getString(json, key, "");
    }

    public static String getString(JSONObject json, String key, String def) {
        if (json == null || key == null || !json.containsKey(key)) {
            return def;
        }
        Object v = json.get(key);
        return v == null ? def : String.valueOf(v);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean def) {
        if (json == null || !json.containsKey(key)) {
            return def;
        }
        Object v = json.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof String) {
            return "true".equalsIgnoreCase((String) v) || (!"false".equalsIgnoreCase((String) v) && def);
        }
        return def;
    }

    public static int getInt(JSONObject json, String key, int def) {
        if (json == null || !json.containsKey(key)) {
            return def;
        }
        Object v = json.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? def : Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int getInt(JSONObject json, String key) {
        return getInt(json, key, 0);
    }

    public static long getLong(JSONObject json, String key, long def) {
        if (json == null || !json.containsKey(key)) {
            return def;
        }
        Object v = json.get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        return v == null ? def : parseLong(String.valueOf(v), def);
    }

    public static long getLong(JSONObject json, String key) {
        return getLong(json, key, 0L);
    }

    public static JSONArray getJSONArray(JSONObject json, String key, JSONArray def) {
        if (json == null || !json.containsKey(key)) {
            return def;
        }
        Object v = json.get(key);
        if (v instanceof JSONArray) {
            return (JSONArray) v;
        }
        if (v instanceof String) {
            try {
                return JSON.parseArray((String) v);
            } catch (RuntimeException e) {
                return def;
            }
        }
        return def;
    }

    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject def) {
        if (json == null || !json.containsKey(key)) {
            return def;
        }
        Object v = json.get(key);
        if (v instanceof JSONObject) {
            return (JSONObject) v;
        }
        if (v instanceof String) {
            JSONObject parsed = parseObject((String) v);
            return parsed == null ? def : parsed;
        }
        return def;
    }

    /** The JSON object in {@code text}, or null when it is empty or no object. */
    public static JSONObject parseObject(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(text);
        } catch (RuntimeException e) {
            LoggerFactory.getTraceLogger().warn("H5Utils", "parseObject: " + e);
            return null;
        }
    }

    public static long parseLong(String text) {
        return parseLong(text, 0L);
    }

    private static long parseLong(String text, long def) {
        try {
            return text == null ? def : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // --- Bundle reads ---

    public static String getString(Bundle bundle, String key) {
        return getString(bundle, key, "");
    }

    public static String getString(Bundle bundle, String key, String def) {
        if (bundle == null || key == null) {
            return def;
        }
        Object v = bundle.get(key);
        return v == null ? def : String.valueOf(v);
    }

    public static boolean getBoolean(Bundle bundle, String key, boolean def) {
        if (bundle == null || !bundle.containsKey(key)) {
            return def;
        }
        Object v = bundle.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v instanceof String ? Boolean.parseBoolean((String) v) : def;
    }

    // --- registry ---

    @SuppressWarnings("unchecked")
    public static <T> T getProvider(String name) {
        return (T) PROVIDERS.get(name);
    }

    public static void setProvider(String name, Object provider) {
        if (provider == null) {
            PROVIDERS.remove(name);
        } else {
            PROVIDERS.put(name, provider);
        }
    }

    public static <T> T findServiceByInterface(String name) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(name);
    }

    public static <T> T getExtServiceByInterface(String name) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(name);
    }

    // --- environment ---

    public static boolean isDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return isDebuggable(getContext());
    }

    /**
     * Always true in this stub, whatever process calls it, unlike the container's helper, which
     * checks whether the current process is the app's main process.
     */
    public static boolean isMainProcess() {
        return true;
    }

    /**
     * Always false in this stub, unlike the container's helper, which checks whether the current
     * process is one of the separate mini-app processes.
     */
    public static boolean isInTinyProcess() {
        return false;
    }

    /** The signed-in user's id, from the container's sign-in provider; "" with none. */
    public static String getUserId() {
        com.alipay.mobile.nebula.provider.H5LoginProvider login = getProvider(
                com.alipay.mobile.nebula.provider.H5LoginProvider.class.getName());
        String id = login == null ? null : login.getUserId();
        return id == null ? "" : id;
    }

    public static String getVersion() {
        return "";
    }

    public static String getUcVersion() {
        return "";
    }

    /** The URL without its query and fragment. */
    public static String getCleanUrl(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int q = url.indexOf('?');
        int h = url.indexOf('#');
        if (q >= 0) end = Math.min(end, q);
        if (h >= 0) end = Math.min(end, h);
        return url.substring(0, end);
    }

    /** Opens the URL with the system's viewer. */
    public static void openUrl(String url) {
        Context context = getContext();
        if (context == null || url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            H5Log.e("H5Utils", "openUrl", e);
        }
    }

    // --- threads ---

    public static Executor getExecutor(String type) {
        TaskScheduleService service = findServiceByInterface(TaskScheduleService.class.getName());
        TaskScheduleService.ScheduleType t;
        try {
            t = TaskScheduleService.ScheduleType.valueOf(type);
        } catch (RuntimeException e) {
            t = TaskScheduleService.ScheduleType.NORMAL;
        }
        return service.acquireExecutor(t);
    }

    public static void runNotOnMain(String type, Runnable r) {
        getExecutor(type).execute(r);
    }

    public static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void runOnMain(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    /** Whether the page's first document came from a scan; no scanner opens pages here. */
    public static boolean isFirstMainDocFromScan(String url) {
        return false;
    }

    /** A value of the framework's config service, or null with none. */
    public static String getConfigByConfigService(String key) {
        com.alipay.mobile.base.config.ConfigService cs = findServiceByInterface(
                com.alipay.mobile.base.config.ConfigService.class.getName());
        return cs == null ? null : cs.getConfig(key);
    }

    /** Traces a mini app reaching one of its start steps (keys) at the given event. */
    public static void handleTinyAppKeyEvent(String[] keys, String event) {
        H5Log.d("H5Utils", "tiny app key event " + java.util.Arrays.toString(keys) + " at " + event);
    }
}
