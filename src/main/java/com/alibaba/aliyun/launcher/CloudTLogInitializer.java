/*
 * Sets up the TLog remote logging singleton and keeps its user nickname current. init reads the
 * app version and configures the bucket name, RSA key, ACCS service id, log level, security key,
 * user nick and utdid. It then calls init and afterwards adds a module filter, uploader and
 * message sender. setAccountInfo replaces the nickname with the name from a given account.
 */
package com.alibaba.aliyun.launcher;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.AccountData;
import com.alibaba.aliyun.module.account.service.model.AccountEntity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.android.tlog.uploader.TLogUploader;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLogInitializer;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Map;

public class CloudTLogInitializer {
    public static final String TAG = "CloudTLogInitializer";

    public static final String rsaPublishKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC6jjjRE3wOAnmrVBOg+6QLw/awGsvKO8PKNrfFHTHvDfzGhBDW6bcPb6mfl/6m9h12xWhKLlQNrAyoL+3QL8P/fDiH/x0RKrJqgJu1BvNheIUihEfTKLgERPWWBCuCBqONOvr7yhvNXWFe1Z9NRvSL0UJs8kBnJQvQJYsRvM0gvQIDAQAB";

    /**
     * Everything after the null check is inside one catch of Throwable, so a failure at any step
     * stops the rest of the setup without notice. The filter, uploader and sender are set only
     * after tLogInitializer.init() returns.
     */
    public static void init(Application application, String currentProcess) {
        if (application == null) {
            return;
        }
        try {
            PackageManager packageManager = application.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
            String appVersion = packInfo.versionName;
            TLogInitializer tLogInitializer = TLogInitializer.getInstance();
            tLogInitializer.ossBucketName = "motu-debug-log";
            tLogInitializer.changeRsaPublishKey(rsaPublishKey);
            tLogInitializer.accsServiceId = "ha-remote-debug";
            // builder runs before setApplication, the security key and the user details, which are
            // all set before init is called.
            tLogInitializer.builder(application, LogLevel.E, "aliyun_log", "aliyun", currentProcess, appVersion);

            tLogInitializer.setApplication(application);
            tLogInitializer.setSecurityKey("YOUR_TLOG_SECURITY_KEY");
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            // "Nobody" is kept when the current user has no account data.
            String aliyunName = "Nobody";
            AccountData account = accountService.getCurrentUser().account;
            if (account != null) {
                aliyunName = account.aliyunName;
            }
            tLogInitializer.setUserNick(aliyunName);
            tLogInitializer.setUtdid(UTDevice.getUtdid(application));
            tLogInitializer.init();
            Map<String, LogLevel> filterMap = new HashMap<>();
            filterMap.put("Analytics", LogLevel.E);
            // Limits the Analytics module to error level.
            TLogInitializer.getTLogControler().setModuleFilter(filterMap);
            tLogInitializer.setLogUploader(new TLogUploader());
            tLogInitializer.setMessageSender(new TLogMessage());
        } catch (Throwable ignored) {
        }
    }

    /**
     * A null entity, or one without account data, is ignored and the previous nickname stays.
     */
    public static void setAccountInfo(AccountEntity accountEntity) {
        if (accountEntity == null || accountEntity.account == null) {
            return;
        }
        String aliyunName = accountEntity.account.aliyunName;
        TLogInitializer.getInstance().setUserNick(aliyunName);
    }
}
