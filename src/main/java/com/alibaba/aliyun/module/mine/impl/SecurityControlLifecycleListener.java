/*
 * Counts started activities to tell when the whole app has gone to the background, stores the time
 * it left, and on return asks for a pattern check if a cached switch is on and the app was away
 * too long. onActivityStopped lowers the count and records the timestamp when the count reaches
 * zero. onActivityStarted raises the count, clears the background flag and compares the current
 * time with that timestamp. A passed check saves a fresh timestamp; a failed one deletes a cached
 * user object and logs the account out.
 */
package com.alibaba.aliyun.module.mine.impl;

import com.alibaba.aliyun.launcher.AppContext;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.module.security.service.callback.SecurityCallback;
import com.alibaba.aliyun.module.security.service.enums.CheckType;
import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.io.CacheUtils;

final class SecurityControlLifecycleListener implements Application.ActivityLifecycleCallbacks {
    /**
     * Activities started but not yet stopped; zero means no activity of the app is visible.
     */
    private int activityCounts;
    /**
     * Starts false, so the first start after launch never triggers a check; only a drop of the
     * count to zero sets it.
     */
    private boolean isBackground;
    private String[] consolePagePackages = {"biz.products"};

    public SecurityControlLifecycleListener() {
    }


    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        //do nothing
    }

    /**
     * Services are looked up once when the listener is built and any of them may be null, so each
     * use below checks for that.
     */
    private SecurityService securityService = ARouter.getInstance().navigation(SecurityService.class);
    private AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
    private AppService appService = ARouter.getInstance().navigation(AppService.class);

    @Override
    public final void onActivityStarted(Activity activity) {
        activityCounts++;
        // Read on every start, so a change to the cached switch takes effect on the next return to
        // the foreground.
        boolean isConsoleProtected = Boolean.parseBoolean(ACache.getInstance().get("fh5jh4gidfgfhjk566jk4", "false"));
        // Starting the pattern lock screen returns here without clearing the background flag, and
        // the check is not run for it.
        if (!isBackground || "module.security.patternlock.PatternLockAuthActivity".equals(activity.getLocalClassName())) {
            return;
        }
        isBackground = false;
        if (!isConsoleProtected) {
            return;
        }

        boolean isTimeOut = false;
        long now = System.currentTimeMillis();
        long lastTimeStamp = Long.valueOf(CacheUtils.user.getString("3h5uf97ar9fesurofh", "666"));
        // Debug builds use a 10 s window, others 5 min: leaving at T and returning at T+6 min
        // gives 360000 > 300000 ms, so the check runs, while T+4 min does not.
        if (null != appService
                && appService.isDebug()) {
            //10s
            if (now - lastTimeStamp > 10 * 1000) {
                isTimeOut = true;
            }

        } else {
            //五分钟
            if (now - lastTimeStamp > 5 * 60 * 1000) {
                isTimeOut = true;
            }

        }
        if (isTimeOut
                && null != securityService) {
            // The callback runs after the user answers, and the stored timestamp is renewed only
            // on success.
            securityService.verification(AppContext.getCurrentUid(), CheckType.PATTERN, "请验证您的身份", true, new SecurityCallback() {
                @Override
                public void onSuccess(Object o) {
                    CacheUtils.user.saveString("3h5uf97ar9fesurofh", String.valueOf(System.currentTimeMillis()));
                }

                @Override
                public void onFail(Object o) {
                    CacheUtils.user.deleteObject("56gh8s935hjdjfhsd");
                    if (null == accountService) {
                        throw new RuntimeException("Error no account service.");
                    }

                    accountService.logout();
                }
            });
        }

    }

    @Override
    public final void onActivityResumed(Activity activity) {
        //do nothing
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        //do nothing
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // Reaching zero means the last visible activity stopped; the time stored here is what
        // onActivityStarted measures against.
        activityCounts--;
        if (activityCounts == 0) {
            isBackground = true;
            //缓存当前时间值
            CacheUtils.user.saveString("3h5uf97ar9fesurofh", String.valueOf(System.currentTimeMillis()));
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        //do nothing
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // do nothing
    }

}
