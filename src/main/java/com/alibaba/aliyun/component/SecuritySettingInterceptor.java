/*
 * Route interceptor that holds navigation to the security page until a pattern is set. When none
 * is set, it keeps the pending callback and postcard, opens the introduction page, and waits for a
 * bus event. On that event it continues the held navigation if a pattern now exists and interrupts
 * it otherwise. init also registers SecurityControlLifecycleListener when given an Application.
 */
package com.alibaba.aliyun.component;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.uikit.toast.BigToast;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Map;

/**
 * 支持在路由导航或者有需要的地方检查是不是已经进行了安全设置.
 */
@Interceptor(name = "检查是不是进行了安全设置", priority = 100)
public class SecuritySettingInterceptor implements IInterceptor{

    private Context context;
    /**
     * Pending navigation held between process and the bus event. Only one is kept at a time, and
     * both fields are cleared once it is answered.
     */
    private InterceptorCallback callback;
    private Postcard postcard;

    @Override
    public void init(Context context) {
        securityService = ARouter.getInstance().navigation(SecurityService.class);
        accountService = ARouter.getInstance().navigation(AccountService.class);
        this.context = context;

        // Registering lifecycle callbacks needs an Application; any other context skips the
        // lifecycle listener.
        if (context instanceof Application)
            ((Application)context).registerActivityLifecycleCallbacks(new SecurityControlLifecycleListener());
        Log.e("SecurityControlLifecycleListener","securitylistenr init");
        registerSettingReceiver();
    }

    private void registerSettingReceiver() {
        Bus.getInstance().regist(context, "f4hjkdsfsd", new Receiver(getClass().getName()) {

            @Override
            public void onReceiver(Map<String, Object> pre, Bundle bundle) {
                // A null callback means no navigation is waiting, so the event is ignored.
                if (callback != null) {
                    if (securityService == null
                            || accountService == null
                            || !securityService.isPatternSet(accountService.getCurrentUid())) {
                        callback.onInterrupt(new RuntimeException("failed"));
                    } else {
                        callback.onContinue(postcard);
                        BigToast.makeNewText(context, "设置成功", Toast.LENGTH_LONG, 0);
                    }
                    // Cleared so a repeated event cannot answer the same navigation twice.
                    callback = null;
                    postcard = null;
                }
            }
        });
    }

    private SecurityService securityService;
    private AccountService accountService;

    public static final String[] PRODUCT_CODES = {
            "dns",
            "domain",
            "ecs",
            "oss",
            "rds",
            "slb",
            "aegis",
            "cdn",
            "vh",
            "ocs",
    };


    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // Without either service the pattern state cannot be checked, so every route is
        // interrupted.
        if (securityService == null) {
            callback.onInterrupt(new RuntimeException("无法连接安全服务"));
            return;
        }
        if (accountService == null) {
            callback.onInterrupt(new RuntimeException("无法连接账号服务"));
            return;
        }
        // Only this exact path is gated; every other route continues at once.
        if ("/mine/security".equals(postcard.getPath())) {
            if (securityService.isPatternSet(accountService.getCurrentUid())) {
                callback.onContinue(postcard);
            } else {
                // Left unanswered here; the bus receiver completes it later.
                this.callback = callback;
                this.postcard = postcard;
                ARouter.getInstance()
                        .build("/mine/security/introducation")
                        .navigation();
            }
        } else
            callback.onContinue(postcard);
    }
}
