/*
 * Tracks which channel brought the user to the app and sends it to the server through
 * GetH5OrderCookie, setting any returned cookie via AliyunCookieManager. Two sources are kept as
 * strings in CacheUtils.app. The first is the install channel (ttid plus APK modification time),
 * which refreshInstallCookie resets after a version upgrade or a ttid change. The second is the
 * last jump channel, which saveJumpChannel stores. Both entry points set the need-update flag when
 * something changed and then call updateChannelCookie, which sends only while the flag is true and
 * the user is logged in.
 */
package com.alibaba.aliyun.component;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.env.Config;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.account.request.GetH5OrderCookie;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.windvane.cookie.AliyunCookieManager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.AppTools;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.io.CacheUtils;

import java.io.File;

public class ChannelCookieUtils {
    public static final String tag = "ChannelCookieUtils";
    public static final String APP_CHANNEL_JUMP_CHANNEL = "app_channel_jump_channel";
    public static final String APP_CHANNEL_JUMP_TIME = "app_channel_jump_timestamp";
    public static final String APP_CHANNEL_INSTALL_TTID = "app_channel_install_ttid";
    public static final String APP_CHANNEL_INSTALL_TIME = "app_channel_install_timestamp";
    /**
     * Holds "true" or "false"; it stays "true" until a request succeeds, so a failed or skipped
     * upload is retried on a later call.
     */
    public static final String APP_CHANNEL_NEED_UPDATE = "app_channel_need_update";
    public static final String APP_CHANNEL_LAST_VERSION_CODE = "app_channel_last_version_code";

    public static String getTag() {
        return tag;
    }

    /**
     * Returns true when the install data was rebuilt. Example: on first run the stored version
     * defaults to "0", so a current version code of 120 is greater and forces a reset. With equal
     * versions, a reset still happens when the stored ttid is empty or differs from
     * Config.getSimpleTTID, ignoring case. The stored version must parse as an int, or parseInt
     * throws out of this method.
     */
    public static boolean refreshInstallCookie(Context context) {
        boolean hasReset = false;

        int currentVersionCode = AppTools.getVersionCode(context);
        int versionCode = Integer.parseInt(CacheUtils.app.getString(APP_CHANNEL_LAST_VERSION_CODE, "0"));
        if (currentVersionCode > versionCode) {
            hasReset = true;
        }

        if (!hasReset) {
            String mTtid = CacheUtils.app.getString(APP_CHANNEL_INSTALL_TTID, null);
            if (TextUtils.isEmpty(mTtid) || !mTtid.equalsIgnoreCase(Config.getSimpleTTID(context))) {
                hasReset = true;
            }
        }

        if (hasReset) {
            CacheUtils.app.saveString(APP_CHANNEL_LAST_VERSION_CODE, String.valueOf(AppTools.getVersionCode(context)));

            // A reset also drops any earlier jump channel, so the install channel becomes the one
            // reported.
            CacheUtils.app.saveString(APP_CHANNEL_JUMP_CHANNEL, null);
            CacheUtils.app.saveString(APP_CHANNEL_JUMP_TIME, String.valueOf(0));

            PackageManager packageManager = context.getPackageManager();
            long install_time = 0;
            try {
                // The APK file's last-modified time is taken as the install time; if the package
                // lookup fails or yields no time, the current time is used below.
                ApplicationInfo appInfo = packageManager.getApplicationInfo("com.alibaba.aliyun", 0);
                if (appInfo != null) {
                    String src = appInfo.sourceDir;
                    if (!TextUtils.isEmpty(src)) {
                        File file = new File(src);
                        install_time = file.lastModified();
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (install_time <= 0) {
                install_time = System.currentTimeMillis();
            }
            CacheUtils.app.saveString(APP_CHANNEL_INSTALL_TTID, Config.getSimpleTTID(context));
            CacheUtils.app.saveString(APP_CHANNEL_INSTALL_TIME, String.valueOf(install_time));
        }

        return hasReset;
    }

    /**
     * 保存跳转的渠道号码和时间
     *
     * @param channelId 渠道号
     * @return boolean 是否保存成功
     */
    public static boolean saveJumpChannel(String channelId) {
        boolean result = false;
        if (!TextUtils.isEmpty(channelId)) {
            CacheUtils.app.saveString(APP_CHANNEL_JUMP_CHANNEL, channelId);
            CacheUtils.app.saveString(APP_CHANNEL_JUMP_TIME, String.valueOf(System.currentTimeMillis()));
            result = true;
        }

        return result;
    }

    /**
     * Entry point without a link channel: it sets the need-update flag only after a reset, yet
     * still calls updateChannelCookie, which sends if the flag was left true by an earlier call.
     */
    public static void updateAppTtidCookie() {
        boolean hasResetInstallCookie = refreshInstallCookie(AppContext.getInstance());
        if (hasResetInstallCookie) {
            CacheUtils.app.saveString(APP_CHANNEL_NEED_UPDATE, "true");
        }

        updateChannelCookie();
    }

    public static void updateChannelCookie() {
        boolean cookieUpdate = "true".equalsIgnoreCase(CacheUtils.app.getString(APP_CHANNEL_NEED_UPDATE, "false"));
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);

        // Nothing is sent unless the flag is "true", ARouter finds an AccountService, and the user
        // is logged in.
        if (cookieUpdate && accountService != null && accountService.isLogin()) {
            String mTtid = CacheUtils.app.getString(APP_CHANNEL_INSTALL_TTID, null);
            String mTime = CacheUtils.app.getString(APP_CHANNEL_INSTALL_TIME, "0");

            String jumpChannel = CacheUtils.app.getString(APP_CHANNEL_JUMP_CHANNEL, null);
            String jumpTime = CacheUtils.app.getString(APP_CHANNEL_JUMP_TIME, "0");

            String referChannel = null;
            Long referTime = null;
            try {
                // A jump channel wins over the install ttid. If both are empty, or the chosen time
                // is not a number, referChannel and referTime both stay null, because parseLong
                // runs before referChannel is assigned.
                if (!TextUtils.isEmpty(mTtid) || !TextUtils.isEmpty(jumpChannel)) {
                    if (!TextUtils.isEmpty(jumpChannel)) {
                        referTime = Long.parseLong(jumpTime);
                        referChannel = jumpChannel;
                    } else {
                        referTime = Long.parseLong(mTime);
                        referChannel = mTtid;
                    }
                }
            } catch (NumberFormatException e1) {
                referTime = null;
            }

            Mercury.getInstance().fetchData(new GetH5OrderCookie(referChannel, referTime), Conditions.make(false, false, false), new GenericsCallback<CommonMobileResult<CommonMobilePlainResult>>() {
                @Override
                public void onException(HandlerException e) {
                    super.onException(e);
                    Logger.error(getTag(), "updateChannelCookie::onFail : 更新cookie失败, " + e.getMessage());
                }

                @Override
                public void onFail(Object failObject) {
                    super.onFail(failObject);
                    Logger.error(getTag(), "updateChannelCookie::onFail : 更新cookie失败, " + failObject.toString());
                }

                @Override
                public void onSuccess(CommonMobileResult<CommonMobilePlainResult> data) {
                    if (data != null && data.result != null && !TextUtils.isEmpty(data.result.stringValue)) {
                        AliyunCookieManager.setCookie(data.result.stringValue);
                    }

                    // The flag is cleared on any successful reply, even one with no cookie value;
                    // onFail and onException leave it set.
                    CacheUtils.app.saveString(APP_CHANNEL_NEED_UPDATE, "false");
                }
            });
        }
    }

    /**
     * 按启动渠道更新cookie
     * @param startChannel 渠道号
     */
    public static void updateStartChannelCookie(String startChannel) {
        // Refresh must run before the jump channel is saved: a reset clears the stored jump
        // channel, so the reverse order would wipe the channel just saved.
        boolean hasResetInstallCookie = refreshInstallCookie(AppContext.getInstance());
        boolean hasUpdateJumpChannel = saveJumpChannel(startChannel);

        if (hasResetInstallCookie || hasUpdateJumpChannel) {
            CacheUtils.app.saveString(APP_CHANNEL_NEED_UPDATE, "true");
        }

        updateChannelCookie();
    }
}
