/*
 * Reads the network feature switches from the launcher's ConfigService, and also looks up the
 * Nebula H5ConfigProvider. Each switch is on only when its config value equals "true", ignoring
 * case, and every call fetches the service again with no caching.
 */
package com.alipay.android.phone.wallet.aompnetwork.request.util;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.provider.H5ConfigProvider;
import com.alipay.mobile.nebula.util.H5Utils;

/**
 * config Center
 */

public class ConfigCenter {

    /**
     * get Config Service, 内部使用
     */
    private static ConfigService getConfigService() {
        // Looks the service up by its interface name in the micro application context; each switch
        // below treats a null result as off.
        return (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
    }

    /**
     * 是否增加应用 referer
     */
    public static boolean enableAddRefererWithApp() {
        ConfigService configService = getConfigService();
        if (configService == null) {
            return false;
        }
        String value = configService.getConfig("ta_enable_add_referer_with_app");
        // A missing key gives null, and equalsIgnoreCase(null) is false, so an unset switch stays
        // off; "TRUE" or "True" turn it on.
        return "true".equalsIgnoreCase(value);
    }


    /**
     * 是否处理请求编码格式
     */
    public static boolean enableRequestCharsetHandle() {
        ConfigService configService = getConfigService();
        if (configService == null) {
            return false;
        }
        String handleCharset = configService.getConfig("ta_request_charset_handle");
        return "true".equalsIgnoreCase(handleCharset);
    }

    /**
     * 是否允许请求重定向
     */
    public static boolean enableRequestRedirect() {
        ConfigService configService = getConfigService();
        if (configService == null) {
            return false;
        }
        String requestRedirect = configService.getConfig("ta_enable_request_redirect");
        return "true".equalsIgnoreCase(requestRedirect);
    }

    public static H5ConfigProvider getH5ConfigProvider() {
        return (H5ConfigProvider) H5Utils.getProvider(H5ConfigProvider.class.getName());
    }

}
