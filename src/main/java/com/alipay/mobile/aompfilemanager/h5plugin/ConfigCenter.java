/*
 * Reads the file manager's feature switches from the H5 config provider. Each method looks up one
 * config key and turns its string value into a boolean or a number. If no provider is registered,
 * every method returns false or 0. The defaults differ by method: the gzip and download-URL checks
 * stay on unless the value is exactly "false", and the storage switches stay off unless it is
 * exactly "true". Both delay-close methods read one shared JSON value, and the external-storage
 * check compares the page's appId against a configured list.
 */
package com.alipay.mobile.aompfilemanager.h5plugin;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.provider.H5ConfigProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;

public class ConfigCenter {

    /**
     * On by default: a missing value or any string other than "false" gives true. The comparison
     * is case-sensitive, so "FALSE" also gives true.
     */
    public static boolean enableGZIP() {
        H5ConfigProvider mConfigService = getConfig();
        if (mConfigService == null) {
            return false;
        }
        String config = mConfigService.getConfig("ta_file_enable_gzip");
        return !TextUtils.equals("false", config);
    }

    /**
     * Uses the same on-by-default rule as enableGZIP, applied to the download-URL check key.
     */
    public static boolean enableCheckDownloadUrl() {
        H5ConfigProvider mConfigService = getConfig();
        if (mConfigService == null) {
            return false;
        }
        String config = mConfigService.getConfig("ta_file_enable_check_download_url");
        return !TextUtils.equals("false", config);
    }

    /**
     * Opt-in: only the exact string "true" enables auto-close, so a missing or empty value returns
     * false.
     */
    public static boolean enableAutoCloseDBConnection() {
        H5ConfigProvider mConfigService = getConfig();
        if (mConfigService == null) {
            return false;
        }
        String config = mConfigService.getConfig("ta_file_enable_storage_auto_close");
        if (!TextUtils.equals("true", config)) {
            return false;
        }
        return true;
    }

    /**
     * Parses the delay-close JSON and reads "enableDelay" as a string. For example,
     * {"enableDelay":"true","delayTime":"3000"} gives true. A missing key gives false through
     * Boolean.parseBoolean(null), and malformed JSON is swallowed and also gives false.
     */
    public static boolean enableDelayCloseDBConnection() {
        H5ConfigProvider mConfigService = getConfig();
        if (mConfigService == null) {
            return false;
        }
        String config = mConfigService.getConfig("ta_file_delay_close_db_config");
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject obj = JSON.parseObject(config);
                return Boolean.parseBoolean(JSONUtils.getString(obj, "enableDelay"));
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    public static boolean closeStorageCostTimeLog() {
        H5ConfigProvider mConfigService = getConfig();
        if (mConfigService == null) {
            return false;
        }
        String config = mConfigService.getConfig("ta_file_close_storage_cost_time_log");
        // The empty check changes nothing, because only the exact string "true" yields true either
        // way.
        if (!TextUtils.isEmpty(config)) {
            return TextUtils.equals("true", config);
        }
        return false;
    }

    public static boolean deleteSizeModelWhenSizeKeyDuplicated() {
        H5ConfigProvider mConfigService = getConfig();
        if (mConfigService == null) {
            return false;
        }
        String config = mConfigService.getConfig("ta_file_delete_storage_sizeModel");
        // Opt-in like closeStorageCostTimeLog: only the exact string "true" enables deleting the
        // size model.
        if (!TextUtils.isEmpty(config)) {
            return TextUtils.equals("true", config);
        }
        return false;
    }

    /**
     * Reads "delayTime" from the same JSON as enableDelayCloseDBConnection, so the example there
     * gives 3000. A missing key or a non-numeric value throws inside Long.valueOf, which is
     * swallowed, and 0 is returned.
     */
    public static long getDelayCloseDBTime() {
        H5ConfigProvider mConfigService = getConfig();
        if (mConfigService == null) {
            return 0L;
        }
        String config = mConfigService.getConfig("ta_file_delay_close_db_config");
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject obj = JSON.parseObject(config);
                return Long.valueOf(JSONUtils.getString(obj, "delayTime"));
            } catch (Exception ignored) {
            }
        }
        return 0L;
    }

    /**
     * The provider is looked up again on every call, so a provider registered after startup is
     * still found.
     */
    private static H5ConfigProvider getConfig() {
        H5ConfigProvider mConfigService = (H5ConfigProvider) H5Utils.getProvider(H5ConfigProvider.class.getName());
        return mConfigService;
    }

    /**
     * Checks run in order. A missing provider or null page gives false. An empty config gives
     * true, "all" gives true and "none" gives false. Anything else is treated as a comma-separated
     * appId list whose items are trimmed. For example, the config "a1, b2" with appId "b2" gives
     * true, and a page without an appId gives false.
     */
    public static boolean isInAccessExternalPathWhiteList(H5Page page) {
        H5ConfigProvider mConfigService = getConfig();
        if (mConfigService == null) {
            return false;
        }
        if (page == null) {
            return false;
        }
        String config = mConfigService.getConfig("ta_allow_access_external_storage_white_list");
        String appId = H5Utils.getString(page.getParams(), "appId");
        if (TextUtils.isEmpty(config)) {
            return true;
        }
        if (TextUtils.equals(config, "all")) {
            return true;
        } else if (TextUtils.equals(config, "none")) {
            return false;
        } else {
            if (TextUtils.isEmpty(appId)) {
                return false;
            }
            try {
                String[] apps = config.split(",");
                for (String item : apps) {
                    if (appId.equals(item.trim())) {
                        return true;
                    }
                }
            } catch (Throwable e) {
                H5Log.e("ConfigCenter", e);
            }
            return false;
        }
    }
}
