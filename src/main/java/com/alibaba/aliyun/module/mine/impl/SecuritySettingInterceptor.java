/*
 * Guards routing to the security settings page. When the current user has no pattern yet, it holds
 * the navigation and sends the user to an introduction page. A later bus event then resumes or
 * fails the held route. init must run first, because it fetches the security service, registers
 * the app-wide lifecycle listener and subscribes to that event; process then stores the pending
 * callback and postcard in fields that the event handler reads and clears.
 */
package com.alibaba.aliyun.module.mine.impl;

import com.alibaba.aliyun.launcher.AppContext;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.uikit.toast.BigToast;
import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Map;

@Interceptor(name = "检查是不是进行了安全设置", priority = 100)
public class SecuritySettingInterceptor implements IInterceptor {
    private static final String[] consoleNeedSecurity = new String[]{"dns"
            , "domain"
            , "ecs"
            , "oss"
            , "rds"
            , "slb"
            , "aegis"
            , "cdn"
            , "vh"
            , "ocs"};
    SecurityService securityService;
    /**
     * Shared between process and the bus receiver; only one pending interception is kept, so a
     * later one replaces the earlier pair before the event arrives.
     */
    InterceptorCallback mCallback;
    Context mContext;
    Postcard postcard;

    /**
     * The operation of this interceptor.
     *
     * @param postcard route meta
     * @param callback cb
     */
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // Null if init has not run or the service could not be found; every route is then blocked,
        // not just the security page.
        if (securityService == null) {
            callback.onInterrupt(new RuntimeException("无法连接安全服务"));
            return;
        }
        boolean isConsoleProtected = Boolean.parseBoolean(ACache.getInstance().get("fh5jh4gidfgfhjk566jk4", "false"));
        //不是安全页面 或者 已经设置了图案，直接通过
        if (!"/mine/security".equals(postcard.getPath()) || securityService.isPatternSet(AppContext.getCurrentUid())) {
            callback.onContinue(postcard);
            return;
        }
        // 保存回调，等用户设置图案后再继续
        mCallback = callback;
        this.postcard = postcard;
        // The callback is left pending here, so routing to the security page waits until the bus
        // event below finishes it.
        ARouter.getInstance().build("/mine/security/introducation").navigation();
    }

    /**
     * Do your init work in this method, it well be call when processor has been load.
     *
     * @param context ctx
     */
    @Override
    public void init(android.content.Context context) {
        //init the pattern lock lifecycle listener to auth user when app start
        securityService = ARouter.getInstance().navigation(SecurityService.class);
        mContext = context;
        // The listener is registered only when the context given is the Application; with any
        // other context the foreground pattern check is never set up.
        if (mContext instanceof Application) {
            ((Application) mContext).registerActivityLifecycleCallbacks(new SecurityControlLifecycleListener());
        }

        //用户在注册页面设置图案后续操作
        Bus.getInstance().regist(mContext, "f4hjkdsfsd", new Receiver(this.getClass().getName()) {
            @Override
            public void onReceiver(Map<String, Object> eventInfo, Bundle extra) {
                // Null when no interception is pending, so an event with nothing waiting does
                // nothing.
                if (null != mCallback) {
                    // The pattern is checked again instead of relying on the event alone, so an
                    // event that arrives while no pattern is saved still fails the route.
                    if (null != securityService
                            && securityService.isPatternSet(AppContext.getCurrentUid())) {
                        mCallback.onContinue(postcard);
                        BigToast.makeNewText(mContext, "设置成功", 1, 0);
                    } else {
                        mCallback.onInterrupt(new RuntimeException("failed"));
                    }
                    // Clearing both fields means each pending route is resolved only once.
                    mCallback = null;
                    postcard = null;
                }
            }
        });
    }


}
