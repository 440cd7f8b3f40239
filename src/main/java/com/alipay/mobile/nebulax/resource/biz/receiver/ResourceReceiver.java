/*
 * Reacts to process-launch and login events for the resource layer; other event types fall through
 * the switch. At launch, global resource init is stored as a pending task. It runs at once when
 * already logged in, or else after a later login's work. Login work runs on the idle executor, in
 * the main process only. Depending on the login type, it refreshes app and credit data, clears
 * package pools after an account switch, or triggers pre-download once per process for
 * password-free logins.
 */
package com.alipay.mobile.nebulax.resource.biz.receiver;

import android.os.Bundle;

import androidx.annotation.WorkerThread;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.content.GlobalPackagePool;
import com.alibaba.ariver.resource.content.ResourcePackagePool;
import com.alipay.mobile.nebulax.resource.api.ResourceEvent;
import com.alipay.mobile.nebulax.resource.api.credit.NXAppCreditList;
import com.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;
import com.alipay.mobile.nebulax.resource.biz.NebulaXResource;

public class ResourceReceiver {
    private static final ResourceReceiver INSTANCE = new ResourceReceiver();

    public static ResourceReceiver getInstance() {
        return INSTANCE;
    }

    private static boolean hasHandledAuthLogin;
    /**
     * Written by initOnProcessLaunch and cleared by takePendingInitTask; together with the
     * synchronized take, each stored task runs at most once even if launch and login handling
     * overlap.
     */
    private static volatile Runnable pendingInitTask = null;

    @WorkerThread
    public void dispatchEvent(ResourceEvent resourceEvent, Bundle param) {
        switch (resourceEvent) {
            case PROCESS_LAUNCH:
                initOnProcessLaunch();
                break;
            case LOGIN:
                boolean isSwitchAccount = BundleUtils.getBoolean(param, "isSwitchAccount", false);
                boolean isFirstLogin = BundleUtils.getBoolean(param, "isFirstLogin", false);
                boolean isWithPwd = BundleUtils.getBoolean(param, "isWithPwd", false);
                onLogin(isSwitchAccount, isFirstLogin, isWithPwd);
                break;
        }
    }

    /**
     * 在进程启动时初始化，未登录时延后到登录后执行。
     */
    private void initOnProcessLaunch() {
        // Each launch replaces any earlier pending task, so at most one init is waiting.
        pendingInitTask = new Runnable() {
            @Override
            public void run() {
                RVLogger.d("NebulaX.AriverRes:EventHandler", "do init stuff");
                NebulaXResource.doGlobalInit();
            }
        };
        RVAccountService accountService = RVProxy.get(RVAccountService.class);
        if (accountService == null || !accountService.isLogin()) {
            RVLogger.d("NebulaX.AriverRes:EventHandler", "not do init stuff when not Login");
            return;
        }
        // Taking through the synchronized getter, rather than running pendingInitTask directly,
        // stops a concurrent login handler from running the same task as well.
        Runnable task = takePendingInitTask();
        if (task != null) {
            task.run();
        }
    }

    private void onLogin(final boolean switchAccount, final boolean firstLogin, final boolean withPwd) {
        RVLogger.d("NebulaX.AriverRes:EventHandler", "onLogin, switchAccount: " + switchAccount + ", firstLogin: " + firstLogin + ", withPwd: " + withPwd);
        // Outside the main process this returns before the pending init is taken, so a task
        // deferred at launch is not run by a login there.
        if (!ProcessUtils.isMainProcess()) {
            return;
        }
        ExecutorUtils.execute(ExecutorType.IDLE, new Runnable() {
            @Override
            public void run() {
                if (switchAccount) { // 如果是切账号，需要清除上一个账号的一些信息
                    NXAppCreditList.getInstance().clearAppScoreInfo();
                    updateAppsOnLogin();
                    clearPackagePools();
                } else {
                    if (firstLogin || withPwd) { // 首次登录或密码登录，更新应用列表
                        updateAppsOnLogin();
                    } else { // 免密登录，只处理第一次
                        // Returning here also skips the pending init run below. The flag is static
                        // and never reset, so only the first password-free login in a process does
                        // this work.
                        if (hasHandledAuthLogin) {
                            RVLogger.d("NebulaX.AriverRes:EventHandler", "sHasHandleAuthLogin, return");
                            return;
                        }
                        hasHandledAuthLogin = true;
                        NXAppCreditList.getInstance().checkPreInstallApp();
                        NXAppCreditList.getInstance().updateAppScoreInfo(false, null);
                        PreDownloadUtil.preDownload("auto_login");
                    }
                }
                Runnable task = takePendingInitTask();
                if (task != null) {
                    task.run();
                }
            }
        });
    }

    /**
     * Get-and-clear under the class lock; returns null if no task is pending or another caller
     * already took it.
     */
    private static synchronized Runnable takePendingInitTask() {
        Runnable task = pendingInitTask;
        pendingInitTask = null;
        return task;
    }

    /**
     * 清除资源缓存
     */
    private static void clearPackagePools() {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        String config = configService.getConfigWithProcessCache("h5_clearResourceSwitchAccount", "");
        // With the default "", pools are cleared after an account switch unless the config is "no"
        // in any letter case.
        if ("no".equalsIgnoreCase(config)) {
            return;
        }
        GlobalPackagePool.getInstance().removeAll();
        ResourcePackagePool.getInstance().removeAll();
    }

    /**
     * 更新底层包和小程序包
     */
    private static void updateAppsOnLogin() {
        RVLogger.d("NebulaX.AriverRes:EventHandler", "updateScoreAndNebulaApps");
        // Defaults to true, so a missing config still triggers both the credit refresh and the
        // full app update.
        boolean updateAll = RVProxy.get(RVConfigService.class).getConfigBoolean("nebulax_triggerUpdateAllWhenLogin", true);
        if (updateAll) {
            NXAppCreditList.getInstance().updateAppScoreInfo(true, null);
            NXResourceUtils.updateAllApp(true);
        }
    }
}
