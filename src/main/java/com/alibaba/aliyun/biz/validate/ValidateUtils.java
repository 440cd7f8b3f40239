/*
 * Looks up a help link in the remote system_config map and falls back to a fixed portal link when
 * the lookup yields nothing.
 */
package com.alibaba.aliyun.biz.validate;

import android.text.TextUtils;

import com.alibaba.android.utils.viper.ViperUtils;

import java.util.Map;

public class ValidateUtils {
    // 获取MFA帮助链接
    public static String getHelpUrl() {
        String ret = null;
        try {
            Map<String, String> infos = ViperUtils.getValueMap("system_config");
            if (infos != null) {
                ret = infos.get("mfa_teachme_url");
            }
        } catch (Exception e) {
        } finally {
            // The return in finally overrides any exception, so a thrown lookup, a missing map or
            // an empty value all yield the fixed link.
            if (TextUtils.isEmpty(ret)) {
                return "https://mobile-portal.example";
            } else {
                return ret;
            }
        }
    }
}
