/*
 * Holds process-wide static state for the SDK: app identity, geo policy, user extras, the country
 * that selects mainland or overseas logging, and switches for persistent detection and extra
 * network info. It also provides helpers that need the Application: classifying the active
 * network, a device id persisted as JSON under the app files directory, and a settings-permission
 * check. getApplication returns the Application set by storeApplication, or else looks it up by
 * reflection and caches it; most helpers go through it. setCountryId is the only setter with a
 * side effect: it rebuilds the log client through Log.updateLogClient when the region flips
 * between mainland and overseas.
 */
package com.alibaba.netspeed.network;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    static String appKey;

    private static String mSiteId;

    private static JSONObject policyGeo;

    private static String aliyunUid;

    private static String ipaAppId;

    private static JSONObject userEx;

    /**
     * Defaults to CN, so isOversea is false until setCountryId switches to another country.
     */
    private static String countryId = "CN";

    /**
     * Toggled by startPersistentDetection and stopPersistentDetection; starts enabled.
     */
    private static boolean persistentDetection = true;

    static boolean getExNetInfo = true;

    /**
     * In-memory device id, filled by setDeviceId or lazily by getDeviceId.
     */
    static String deviceId;

    /**
     * Cached Application; set by storeApplication or by the reflective lookup in getApplication.
     */
    static Application mAapplication;


    public static void setSiteId(String siteId) {
        mSiteId = siteId;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getSiteId() {
        return mSiteId;
    }

    /**
     * Returns "unknow" when there is no active network, or when its type is neither Wi-Fi nor
     * mobile. The active network comes from a static wrapper that takes the manager as an
     * argument.
     */
    public static String getAPNType() throws Throwable {
        String netType = "unknow";
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplication().getBaseContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = com.alibaba.wireless.security.aopsdk.replace.android.net.ConnectivityManager
                .getActiveNetworkInfo(connectivityManager);
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = "wifi";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int networkType = networkInfo.getSubtype();
            switch (networkType) {
                // default shares the 2G branch, so any mobile subtype not listed below, including
                // unrecognised ones, reports "2G".
                default:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    // 2g
                    netType = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    // 3g
                    netType = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    // 4g
                    netType = "4G";
                    break;
                case TelephonyManager.NETWORK_TYPE_NR:
                    // 5g
                    netType = "5G";
                    break;
            }
        }
        return netType;
    }

    /**
     * Creates missing parent directories and the file, then overwrites its whole content with
     * UTF-8 JSON text. IO errors are only logged, so the caller gets no signal of failure.
     */
    public static void storeJsonObject(JSONObject jsonObject, String path) {

        if (jsonObject == null) {
            return;
        }
        try {
            String str = jsonObject.toString();
            File fd = new File(path);
            if (!fd.exists()) {
                File parentDir = new File(fd.getParent());
                parentDir.mkdirs();
                fd.createNewFile();
            }
            fd.setWritable(true);
            FileOutputStream out = new FileOutputStream(fd);
            out.write(str.getBytes(Charset.forName("UTF-8")));
            out.close();
        } catch (IOException e) {
            android.util.Log.e("Utils", "storeJsonObject: " + e.getMessage() + "\n" + e.toString());
        }
    }

    /**
     * Returns null when the file is absent, unreadable, or not valid JSON. Reads at most one 16 KB
     * buffer and decodes it as UTF-8 before parsing.
     */
    public static JSONObject readJsonObject(String path) {
        File fd = new File(path);
        if (!fd.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(fd)) {
            byte[] buffer = new byte[1024 * 16];
            in.read(buffer);
            String str = new String(buffer, "UTF-8");
            return new JSONObject(str);
        } catch (IOException | JSONException e) {
            android.util.Log.e("Utils", "readJsonObject: " + e.getMessage() + "\n" + e.toString());
        }
        return null;
    }

    /**
     * Hidden directory inside the app files dir; getDeviceId keeps its id file here.
     */
    public static String getStoragePath() {
        return getApplication().getApplicationContext().getFilesDir().getPath() + "/" + ".netspeed";
    }

    /**
     * Resolution order: first the in-memory id, then the id saved in .netspeed/.deviceId. If
     * neither exists, a new random UUID is made with its dashes removed (32 hex characters) and
     * written to that file so it survives restarts.
     */
    public static String getDeviceId() {
        if (deviceId == null || deviceId.equalsIgnoreCase("")) {
            String id = null;
            String path = getStoragePath() + "/" + ".deviceId";
            try {
                JSONObject jsonObject = readJsonObject(path);
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                    id = UUID.randomUUID().toString().replace("-", "");
                    jsonObject.put("deviceId", id);
                    storeJsonObject(jsonObject, path);
                } else {
                    id = jsonObject.getString("deviceId");
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
                return id;
            }
            deviceId = id;
        }
        return deviceId;
    }

    /**
     * A null argument is ignored and the previous geo data stays. The getters below return null
     * when no policy is set or the key is missing, through optString's fallback.
     */
    static public void setPolicyGeo(JSONObject object) {
        if (object == null) {
            return;
        }
        policyGeo = object;
    }

    static public String getProvinceEn() {
        if (policyGeo != null) {
            return policyGeo.optString("ip_region_en", null);
        }
        return null;
    }

    static public String getCityEn() {
        if (policyGeo != null) {
            return policyGeo.optString("ip_city_en", null);
        }
        return null;
    }

    static public String getIspEn() {
        if (policyGeo != null) {
            return policyGeo.optString("ip_isp_en", null);
        }
        return null;
    }

    static public String getCoutryEn() {
        if (policyGeo != null) {
            return policyGeo.optString("ip_country_en", null);
        }
        return null;
    }

    static public void saveAliyunUserInfo(String aliyunUidStr, String ipaAppIdStr) {
        aliyunUid = aliyunUidStr;
        ipaAppId = ipaAppIdStr;
    }

    static public String getAliyunUid() {
        return aliyunUid;
    }

    static public String getIpaAppId() {
        return ipaAppId;
    }

    /**
     * Plain empty-string test; a whitespace-only string counts as non-empty.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.equalsIgnoreCase("");
    }

    /**
     * Builds a fresh object on each call, so keys missing from the latest map are dropped. If
     * anything throws, for example on a null map, the previous userEx is kept.
     */
    static public void setUserEx(Map<String, String> map) {
        try {
            JSONObject jsonObject = new JSONObject();
            for (String key: map.keySet()) {
                jsonObject.put(key, map.get(key));
            }
            userEx = jsonObject;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    static public JSONObject getUserEx() {
        return userEx;
    }

    /**
     * Null, empty, or case-insensitively unchanged ids leave all state untouched.
     */
    static public void setCountryId(String id) {
        if (id == null || id.equalsIgnoreCase("")) {
            return;
        }

        if (id.equalsIgnoreCase(countryId)) {
            return;
        }

        // 国内外切换时才需要更新logClient
        boolean regionChanged = id.equalsIgnoreCase("CN") == isOversea();

        // Assigned before the rebuild so that updateLogClient reads the new region. The comparison
        // above is true exactly when the region flips. From CN (isOversea false) to US gives false
        // == false, a flip. From US to JP gives false == true, no flip. From US to cn gives true
        // == true, a flip.
        countryId = id;

        if (regionChanged) {
            Log.updateLogClient();
        }
    }

    static public boolean isOversea() {
        return !countryId.equalsIgnoreCase("CN");
    }

    static public String getCountryId() {
        return countryId;
    }

    static public void deleteFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        file.delete();
    }

    /**
     * 保存SDK的全局上下文
     */
    static public void storeApplication(Application application) {
        if (application != null) {
            mAapplication = application;
        }
    }

    /**
     * Otherwise calls ActivityThread.currentActivityThread().getApplication() by reflection and
     * caches the result. Any reflection failure is printed and null is returned.
     */
    public static Application getApplication() {
        if (mAapplication != null) {
            return mAapplication;
        }
        final Class<?> activityThreadClass;
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            final Method method = activityThreadClass.getMethod("currentActivityThread");
            final Object activityThread = method.invoke(null);
            final Method method2 = activityThreadClass.getMethod("getApplication");
            mAapplication = (Application) method2.invoke(activityThread);
            return mAapplication;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void stopPersistentDetection() {
        persistentDetection = false;
    }

    public static void startPersistentDetection() {
        persistentDetection = true;
    }

    public static boolean isPersistentDetection() {
        return persistentDetection;
    }

    /**
     * Replaces only the in-memory id; the id file written by getDeviceId is left as it is, and
     * null or empty ids are ignored.
     */
    public static void setDeviceId(String id) {
        if (id == null || id.equalsIgnoreCase("")) {
            return;
        }
        deviceId = id;
    }

    /**
     * Only disables; no method in this class turns the flag back on.
     */
    public static void setDisableExNetInfo() {
        getExNetInfo = false;
    }
    public static boolean isExNetInfoEnable() {
        return getExNetInfo;
    }

    /**
     * 判断是否允许设置WRITE_SETTINGS权限
     * @return true 允许设置WRITE_SETTINGS权限
     */
    public static boolean canWriteSetting() {
        return Settings.System.canWrite(getApplication().getApplicationContext());
    }

}
