/*
 * Reads the MFA help URL from the "system_config" map in ViperUtils, falling back to
 * DEFAULT_MFA_TEACHME_URL on any error.
 */
package com.alibaba.aliyun.module.account.utils;

import android.text.TextUtils;

import com.alibaba.android.utils.viper.ViperUtils;

import java.util.Map;

/***************************************************************
 * 获取ViPER中配置的服务器信息
 ****************************************************************/
public class ViperConfigUtils {

    private static final String H5_MFA_TEACHME_URL = "mfa_teachme_url";
    private static final String DEFAULT_MFA_TEACHME_URL = "https://m.aliyun.com";

    public static String getMFAHelpUrl(){
        String mfaHelpUrl = null;
        try {
            // A null map, a missing key or an empty value leaves mfaHelpUrl null or empty.
            Map<String, String> configMap = ViperUtils.getValueMap("system_config");
            if (configMap != null){
                mfaHelpUrl = configMap.get(H5_MFA_TEACHME_URL);
            }
        } catch (Exception e) {
            mfaHelpUrl =  DEFAULT_MFA_TEACHME_URL;
        } catch (Throwable e) {
            mfaHelpUrl =  DEFAULT_MFA_TEACHME_URL;
        } finally {
            // Runs after both success and catch, so every path ends with a non-empty URL; a map
            // without the key yields the default.
            if (TextUtils.isEmpty(mfaHelpUrl)){
                mfaHelpUrl = DEFAULT_MFA_TEACHME_URL;
            }
        }
        return mfaHelpUrl;
    }
}
