/*
 * Stores per-user home city data in the app's default shared preferences, prefixing each key with
 * the user id and "_homebiz_". spSet turns a HomeCityInfo into a JSON string and spGet parses it
 * back; both catch errors, log them and give no result. The last location name is stored as a
 * plain string. A separate show-status flag is read under a key built without the "_homebiz_"
 * part.
 */
package com.alipay.android.phone.home.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.openplatform.biz.city.HomeCityInfo;
import com.alipay.mobile.quinox.utils.SharedPreferenceUtil;

import org.json.JSONObject;

/**
 * 城市信息存储
 */
public class CityQuickStorageUtil {

    private static final String TAG = "CityQuickStorageUtil";
    private static final String KEY_LAST_CITY_LOCATION_NAME = "last_city_location_name";

    /**
     * An empty user id or any preferences error gives "" rather than null.
     */
    public static String getLastLocationName(String userId) {
        if (TextUtils.isEmpty(userId)) {
            LoggerFactory.getTraceLogger().debug(TAG, "getLastLocationName , uid is empty");
            return "";
        }
        try {
            SharedPreferences sharedPreferences = getSharedPreferences();
            return sharedPreferences.getString(getKey(userId, KEY_LAST_CITY_LOCATION_NAME), "");
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "sharedPreferences error during get " + KEY_LAST_CITY_LOCATION_NAME + ": , error:" + e);
        }
        return "";
    }

    public static boolean getCityPickerShowedStatus(String userId) {
        boolean status = false;
        // With no user the status is false without reading preferences; for user u1 the key is
        // u1_CITY_PICKER_SHOW_STATUS.
        if (!TextUtils.isEmpty(userId)) {
            SharedPreferences preferences = getSharedPreferences();
            String key = userId + "_CITY_PICKER_SHOW_STATUS";
            status = preferences.getBoolean(key, false);
        }
        LoggerFactory.getTraceLogger().debug(TAG, "getCityPickerShowedStatus, " + status);
        return status;
    }

    /**
     * 存储位置信息城市名字
     */
    public static void setLastLocationName(String uid, String currentCityName) {
        // An empty uid is ignored; apply() writes to disk in the background.
        if (TextUtils.isEmpty(uid)) {
            LoggerFactory.getTraceLogger().debug(TAG, "setLastLocationName , uid is empty");
            return;
        }
        SharedPreferences sharedPreferences = getSharedPreferences();
        sharedPreferences.edit().putString(getKey(uid, KEY_LAST_CITY_LOCATION_NAME), currentCityName).apply();
    }

    public static HomeCityInfo spGet(String uid, String key) {
        if (TextUtils.isEmpty(uid)) {
            LoggerFactory.getTraceLogger().debug(TAG, "sp get cache , uid is empty");
            return null;
        }
        LoggerFactory.getTraceLogger().debug(TAG, "sp get cache , key = " + key);
        try {
            SharedPreferences sharedPreferences = getSharedPreferences();
            // Absent or empty stored text returns null without parsing.
            String source = sharedPreferences.getString(getKey(uid, key), null);
            if (!TextUtils.isEmpty(source)) {
                LoggerFactory.getTraceLogger().debug(TAG, source);
                JSONObject jsonObject = new JSONObject(source);
                HomeCityInfo homeCityInfo = new HomeCityInfo();
                // getString, getBoolean and getLong throw when a field is missing. The catch below
                // turns that into null, so a record that lacks any one of the eight fields is
                // discarded whole.
                homeCityInfo.name = jsonObject.getString("name");
                homeCityInfo.code = jsonObject.getString("code");
                homeCityInfo.countryName = jsonObject.getString("countryName");
                homeCityInfo.countryCode = jsonObject.getString("countryCode");
                homeCityInfo.isMainLand = jsonObject.getBoolean("isMainLand");
                homeCityInfo.isManualSelected = jsonObject.getBoolean("isManualSelected");
                homeCityInfo.selectedTime = jsonObject.getLong("selectedTime");
                homeCityInfo.bizCode = jsonObject.getString("bizCode");
                return homeCityInfo;
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "sharedPreferences error during get key:" + key + " , error:" + e);
        }
        return null;
    }

    /**
     * 存储用户城市选择的最新有效值
     */
    public static void spSet(String uid, String key, HomeCityInfo info) {
        LoggerFactory.getTraceLogger().debug(TAG, "sp set cache , key = " + key);
        try {
            // A null info removes the key, so a later spGet returns null.
            if (info == null) {
                LoggerFactory.getTraceLogger().debug(TAG, "remove");
                getSharedPreferences().edit().remove(getKey(uid, key)).apply();
            } else {
                JSONObject jsonObject = new JSONObject();
                // Null strings are stored as "" because putting a null value removes the key from
                // a JSONObject, and spGet would then fail on the missing field.
                jsonObject.put("name", info.name == null ? "" : info.name);
                jsonObject.put("code", info.code == null ? "" : info.code);
                jsonObject.put("countryName", info.countryName == null ? "" : info.countryName);
                jsonObject.put("countryCode", info.countryCode == null ? "" : info.countryCode);
                jsonObject.put("isMainLand", info.isMainLand);
                jsonObject.put("isManualSelected", info.isManualSelected);
                jsonObject.put("selectedTime", info.selectedTime);
                jsonObject.put("bizCode", info.bizCode == null ? "" : info.bizCode);
                String target = jsonObject.toString();
                LoggerFactory.getTraceLogger().debug(TAG, target);
                // apply() returns before the write reaches disk.
                getSharedPreferences().edit().putString(getKey(uid, key), target).apply();
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "sharedPreferences error during set key:" + key + " , error:" + e);
        }
    }

    private static SharedPreferences getSharedPreferences() {
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance();
        return sharedPreferenceUtil.getDefaultSharedPreference(AlipayApplication.getInstance().getBaseContext());
    }

    /**
     * For uid u1 and key city_picker the result is u1_homebiz_city_picker.
     */
    private static String getKey(String uid, String key) {
        return uid + "_homebiz_" + key;
    }
}
