/*
 * Requires a pattern check when the user returns to a protected app after time in the background.
 * A running count of started activities marks the moment the app leaves the foreground. When the
 * top recorded activity starts again, that moment decides whether a verification starts, and a
 * failed verification logs the user out. It also keeps the security service's activity records in
 * step with creation and destruction.
 */
package com.alibaba.aliyun.component;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.module.security.service.callback.SecurityCallback;
import com.alibaba.aliyun.module.security.service.enums.CheckType;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;

public class SecurityControlLifecycleListener implements Application.ActivityLifecycleCallbacks{

    /**
     * Zero means no pending background period. It is set when the count of started activities
     * drops to zero and cleared after a protected top activity starts.
     */
    private long backgroundTime = 0;

    /**
     * Matched by simple class name, so a class with one of these names in any package is exempt.
     */
    private List<String> exemptActivityNames = new ArrayList<String>() { {
            add("PatternLockAuthActivity");   // 解锁界面
            add("AppShortcutRouterActivity"); // App快捷方式的处理
            add("KWelcomeActivity");
        }
    };
    private final SecurityService securityService;
    private final AccountService accountService;
    private final AppService appService;

    private int activityCount;

    public SecurityControlLifecycleListener() {
        securityService = ARouter.getInstance().navigation(SecurityService.class);
        accountService = ARouter.getInstance().navigation(AccountService.class);
        appService = ARouter.getInstance().navigation(AppService.class);
        // Seeded from the app's own count because activities may already be started when this
        // listener is registered.
        activityCount = AppContext.getInstance().getActivityCount();
    }

    private boolean isExemptActivity(Activity activity) {
        for (String exemptActivityName : exemptActivityNames) {
            if (activity.getClass().getSimpleName().equals(exemptActivityName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The threshold is 10 seconds in debug builds and 5 minutes otherwise. For example, returning
     * 4 minutes after leaving a release build gives 240000 ms, below 300000, so there is no check.
     */
    private boolean shouldVerify() {
        if (backgroundTime==0) {
            return false;
        }
        if (appService != null && appService.isDebug()) {
            return System.currentTimeMillis() - backgroundTime > 10*1000;
        } else
            return System.currentTimeMillis() - backgroundTime > 5*60*1000;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        securityService.addActivityRecord(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++activityCount;

        // Only the activity the security service holds as its top record can trigger a check.
        if (securityService.isAppProtected(accountService) && securityService.getTopActivityRecord() == activity) {
            boolean isExempt = isExemptActivity(activity);
            if ( !isExempt ) {
                // A verification already in progress is shown again rather than started anew.
                if ( securityService.isVerification() ) {
                    securityService.reShowVerification(accountService.getCurrentUid(),
                            CheckType.PATTERN,
                            activity.getString(R.string.security_verification_title),
                            true,
                            null);
                } else if (shouldVerify()) {
                    securityService.verification(accountService.getCurrentUid(),
                            CheckType.PATTERN,
                            activity.getString(R.string.security_verification_title),
                            true, new SecurityCallback() {

                        @Override
                        public void onFail(Object o) {
                                accountService.logout();
                        }

                        @Override
                        public void onSuccess(Object o) { }
                    });
                }
            }
            // Cleared even for exempt activities, so returning through an exempt screen ends the
            // background period without a check.
            backgroundTime = 0;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        --activityCount;
        if (activityCount == 0) {
            backgroundTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        securityService.deleteActivityRecord(activity);
    }

}
