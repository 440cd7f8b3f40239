/*
 * Shared names and limits for the RAM screens: Intent and Bundle extra keys, event bus message
 * names, view-init function names, and per-user and per-group caps. It also has four readers of
 * the remote "biz_business_common_config" object. Each reader asks ViperUtils for that object
 * first, then falls back to a cached value stored under "biz_business_common_config:<key>", and
 * swallows any Throwable.
 */
package com.alibaba.aliyun.ram;

import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.viper.ViperUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.Map;

public class RamConsts {
    /**
     * Extra keys are matched by value between the launch side and the reading side, so both sides
     * must use these constants for a change here to stay consistent.
     */
    public static final String PARAM_REFRESH = "refresh_";
    public static final String PARAM_USER = "user_";
    public static final String PARAM_IS_CREATE = "create_";
    public static final String PARAM_GROUP_NAME = "group_name_";
    public static final String PARAM_LOGIN_PROFILE = "profile_";
    public static final String PARAM_POLICY = "policy_";
    public static final String PARAM_VERSION = "version_";
    public static final String PARAM_GROUP = "group_";
    public static final String PARAM_PASSWORD_RESET = "password_reset_";

    public static final String PARAM_GROUP_LIST = "group_list_";
    public static final String PARAM_POLICY_LIST = "policy_list_";
    public static final String PARAM_ROLE = "role_";
    public static final String PARAM_USER_NAME = "user_name_";

    public static final String PARAM_ENTITY_LIST = "entities_";
    public static final String PARAM_SRC_USER = "src_user_";
    public static final String PARAM_DST_USER = "dst_user_";
    public static final String PARAM_SRC_GROUP = "src_group_";
    public static final String PARAM_DST_GROUP = "dst_group_";

    public static final String DEFAULT_LOGIN_URL = "https://signin.aliyun.com/@ALIAS_NAME/login.htm";

    public static final String MESSAGE_RAM_DELETE_USER = "ram_delete_user";
    public static final String MESSAGE_RAM_UPDATE_USER = "ram_update_user";

    public static final String MESSAGE_RAM_DELETE_GROUP = "ram_delete_group";
    public static final String MESSAGE_RAM_UPDATE_GROUP = "ram_update_group";

    /**
     * Bus message names are matched by value between sender and receiver;
     * RamConfigureUserActivity, for example, finishes when it receives this one.
     */
    public static final String MESSAGE_RAM_CREATE_USER_FINISHED = "ram_create_user_finished";
    public static final String MESSAGE_RAM_CREATE_GROUP_FINISHED = "ram_create_group_finished";

    public static final String MESSAGE_RAM_DELETE_POLICY_FAIL = "ram_delete_policy_fail";
    public static final String MESSAGE_RAM_DELETE_POLICY_SUCCESS = "ram_delete_policy_success";

    public static final String MESSAGE_RAM_USER_IN_GROUP_CHANGE = "ram_user_in_group_change";
    public static final String MESSAGE_RAM_POLICY_IN_USER_CHANGE = "ram_policy_in_user_change";
    public static final String MESSAGE_RAM_POLICY_IN_GROUP_CHANGE = "ram_policy_in_group_change";
    public static final String MESSAGE_RAM_REFRESH_USER_LOGIN_PROFILE = "ram_refresh_user_login_profile";
    public static final String MESSAGE_RAM_POLICY_VERSION_CHANGE = "ram_policy_version_change";

    public static final String MESSAGE_RAM_NOT_REFRESH_USER_LOGIN_PROFILE = "ram_not_refresh_user_login_profile";

    public static final String BIZ_RAM = "RAM";

    public static final String FC_RAM_SETTING = "initRamSettingItemView";
    public static final String FC_RAM_SETTING_COMPANY = "initRamSettingCompanyView";
    public static final String FC_RAM_SETTING_PASSWORD = "initRamSettingPasswordView";
    public static final String FC_RAM_SETTING_SECURITY = "initRamSettingSecurityView";
    public static final String FC_RAM_USER = "initRamUserItemView";
    public static final String FC_RAM_GROUP = "initRamGroupItemView";
    public static final String FC_RAM_POLICY = "initRamPolicyItemView";

    public static final int POLICY_CUSTOM_IN_USER_MAX = 5;
    public static final int POLICY_SYSTEM_IN_USER_MAX = 20;

    public static final int GROUP_IN_USER_MAX = 5;

    public static final int POLICY_CUSTOM_IN_GROUP_MAX = 5;
    public static final int POLICY_SYSTEM_IN_GROUP_MAX = 20;

    /**
     * Never returns null. The remote country_area object is preferred and the cached JSON string
     * is the fallback, and any failure ends in an empty map through the finally block.
     */
    public static Map<String, String> getCountryMap(){
        Map<String, String> result = null;
        try {
            JSONObject businessCommonConfig = ViperUtils.getValueJSONObject("biz_business_common_config");
            if (businessCommonConfig != null) {
                JSONObject countryArea = businessCommonConfig.getJSONObject("country_area");
                if (countryArea != null) {
                    result = new HashMap<String, String>();
                    for (Map.Entry<String, Object> entry : countryArea.entrySet()) {
                        // A value that is not a String throws ClassCastException. Because result
                        // is already non-null by then, the entries copied so far are returned, not
                        // an empty map.
                        result.put(entry.getKey(), (String) entry.getValue());
                    }
                }
            }

            // The cache is read only when the remote config or its country_area object is missing.
            // A present but empty country_area gives an empty map without a cache lookup.
            if (result == null) {
                String mapStr = CacheUtils.app.getString("biz_business_common_config:country_area", null);
                // If the cache has no entry, this parse either gives null or throws. In both cases
                // finally replaces the result with an empty map.
                result = JSON.parseObject(mapStr, new TypeReference<Map<String, String>>() {});
            }
        } catch (Throwable e) {
        } finally {
            if (result == null)
                result = new HashMap<String, String>();
        }

        return result;
    }

    /**
     * Unlike getCountryMap and getLoginUrl, this reader has no default, so it returns null when
     * neither source has ram_open_url.
     */
    public static String getOpenUrl() {
        String url = null;
        try {
            JSONObject businessCommonConfig = ViperUtils.getValueJSONObject("biz_business_common_config");
            if (businessCommonConfig != null) {
                // Only a missing key, read as null, sends the lookup on to the cache; any value
                // present remotely is used as is.
                url = businessCommonConfig.getString("ram_open_url");
            }

            if (url == null) {
                url = CacheUtils.app.getString("biz_business_common_config:ram_open_url", null);
            }
        } catch (Throwable e) {
        }

        return url;
    }

    /**
     * Works the same way as getOpenUrl for ram_detail_url, and also returns null when neither
     * source has it.
     */
    public static String getDetailUrl() {
        String url = null;
        try {
            JSONObject businessCommonConfig = ViperUtils.getValueJSONObject("biz_business_common_config");
            if (businessCommonConfig != null) {
                url = businessCommonConfig.getString("ram_detail_url");
            }

            if (url == null) {
                url = CacheUtils.app.getString("biz_business_common_config:ram_detail_url", null);
            }
        } catch (Throwable e) {
        }

        return url;
    }

    /**
     * DEFAULT_LOGIN_URL is supplied only by the cache lookup. If ViperUtils throws first, url is
     * still null and null is returned.
     */
    public static String getLoginUrl() {
        String url = null;
        try {
            JSONObject businessCommonConfig = ViperUtils.getValueJSONObject("biz_business_common_config");
            if (businessCommonConfig != null) {
                url = businessCommonConfig.getString("ramAccountLoginLink");
            }

            if (url == null) {
                url = CacheUtils.app.getString("biz_business_common_config:ramAccountLoginLink", DEFAULT_LOGIN_URL);
            }
        } catch (Throwable e) {
        }

        return url;
    }

}
