package com.alibaba.aliyun.tiny.util;

import android.text.TextUtils;

import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.biz.h5.CloudShellJsBridgeHandler;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.subuser.model.SubuserCookies;
import com.alibaba.aliyun.module.subuser.service.SubUserService;
import com.alibaba.aliyun.windvane.cookie.AliyunCookieManager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.io.SecurityGuardUtils;
import com.alibaba.android.utils.viper.ViperUtils;

import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * What a mini app in the main process asks of the app: the text it shares with the cloud shell (kept encrypted
 * in the user's cache, where the web pages' cloud-shell handler keeps it), the console API address of the
 * current environment (the "miniapp" config) and the signed-in user's cookie (a sub-user's ticket).
 */
public final class TinyConfig {

    private TinyConfig() {
    }

    /** The text kept under the key, null when none (or it cannot be read). */
    public static String loadDecrypt(String key) {
        try {
            if (!TextUtils.isEmpty(key)) {
                String data = CacheUtils.user.getString(CloudShellJsBridgeHandler.CLOUDSHELL_PREFIX + key, "");
                if (!TextUtils.isEmpty(data)) {
                    return SecurityGuardUtils.decrypt(AppContext.getInstance(), data);
                }
            }
        } catch (Exception e) {
            // unreadable: none
        }
        return null;
    }

    /** Keeps the text encrypted under the key (empty text clears it); false without a key or on failure. */
    public static boolean saveEncrypt(String key, String data) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        try {
            String stored = TextUtils.isEmpty(data) ? "" : SecurityGuardUtils.encrypt(AppContext.getInstance(), data);
            CacheUtils.user.saveString(CloudShellJsBridgeHandler.CLOUDSHELL_PREFIX + key, stored);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The console API address for the gateway's environment: the inner one on pre-release, "" with no config. */
    public static String getAPIUrl() {
        Map<String, String> miniAppConfig = ViperUtils.getValueMap("miniapp");
        if (miniAppConfig == null || miniAppConfig.isEmpty()) {
            return "";
        }
        AppService appService = ARouter.getInstance().navigation(AppService.class);
        boolean prepare = appService != null && appService.getMtopEnv() == EnvModeEnum.PREPARE;
        String apiUrl = miniAppConfig.get(prepare ? "innerApiUrl" : "apiUrl");
        return TextUtils.isEmpty(apiUrl) ? "" : apiUrl;
    }

    /** The signed-in user's console cookies, a sub-user's ticket, "" when signed out. */
    public static String getUserCookie() {
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        if (accountService == null || !accountService.isLogin()) {
            return "";
        }
        if (!accountService.isSubuser()) {
            return AliyunCookieManager.getCookies();
        }
        SubUserService subuserService = ARouter.getInstance().navigation(SubUserService.class);
        SubuserCookies cookies = subuserService == null ? null : subuserService.getCookies();
        return cookies == null || cookies.login_aliyunid_ticket == null ? "" : cookies.login_aliyunid_ticket;
    }
}
