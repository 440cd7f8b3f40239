/*
 * Guards ARouter navigation so that routes flagged as needing login wait until the user has signed
 * in, and sets up the login and Mtop SDKs. process either lets a route through at once or parks
 * its postcard and callback in fields, subscribes to two Bus messages and opens the login UI;
 * those Bus receivers later continue or interrupt the parked navigation and then unsubscribe.
 * initLogin configures the login SDK and turns its broadcasts into metrics, Bus messages and a
 * cookie refresh when the account switches. init must run first because every other method reads
 * context, and appService must be set before initLogin, which reads it without a null check.
 */
package com.alibaba.aliyun.module.account.interceptor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import anet.channel.util.ALog;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.alibaba.aliyun.base.env.Config;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.module.account.R;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.CookiesUpdateListener;
import com.alibaba.aliyun.module.account.service.exception.NoUserFoundException;
import com.alibaba.aliyun.module.account.taobao.AliyunLoginCustomFragment;
import com.alibaba.aliyun.module.account.taobao.AliyunMobileLoginFragment;
import com.alibaba.aliyun.module.account.taobao.AliyunMobileRegisterFragment;
import com.alibaba.aliyun.module.account.taobao.AliyunOneKeyRegisterFragment;
import com.alibaba.aliyun.module.account.taobao.AliyunOneKeyLoginFragment;
import com.alibaba.aliyun.module.account.taobao.CustomLoginApprearanceExtensions;
import com.alibaba.aliyun.module.account.taobao.CustomMultiAccountFragment;
import com.alibaba.aliyun.module.account.taobao.CustomTaobaoAppProvider;
import com.alibaba.aliyun.module.subuser.service.SubUserService;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.utils.app.AppTools;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginConstants;
import com.taobao.login4android.constants.LoginEnvType;

import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

/**
 * Registered with ARouter as an interceptor at priority 10; its process method runs for every
 * navigation, not only for login routes.
 */
@Interceptor(priority = 10)
public class LoginInterceptor implements IInterceptor {

    public static final String USER_IS_FIRST_LOGIN = "fh34875shgdif";

    /**
     * Set by init and used by every other method for Bus calls, string resources and SDK setup.
     */
    public Context context;

    /**
     * The navigation waiting for login, stored together with callback by process and resolved by
     * the Bus receivers. A second login-guarded navigation started before the first one resolves
     * overwrites both fields.
     */
    public Postcard postcard;
    public InterceptorCallback callback;

    /**
     * Not assigned anywhere in this class. initMtop checks appService for null, but initLogin
     * calls appService.getLoginEnv() directly.
     */
    public AppService appService;
    public AccountService accountService;
    public SubUserService subUserService;



    /**
     * Subscribes two one-shot receivers that settle the parked navigation. Both are registered
     * under the class name, which is the same name each receiver passes to unregist after it runs.
     */
    private void registerBusReceivers() {
        Bus.getInstance().regist(context, "login_success_finish", new Receiver(LoginInterceptor.class.getName()) {

            @Override
            public void onReceiver(Map<String, Object> atts, Bundle extras) {
                // The null check means a message that arrives when no navigation is parked is
                // ignored, but the receiver still unsubscribes.
                if (callback != null && postcard != null) {
                    // 分发事件
                    if (ARouter.getInstance().navigation(AccountService.class).isLogin()) {
                        callback.onContinue(postcard);
                    } else {
                        // The success message alone is not trusted: if AccountService still
                        // reports no login, the navigation is interrupted with
                        // NoUserFoundException carrying the login_fail text.
                        callback.onInterrupt(new NoUserFoundException(context.getString(R.string.login_fail)));
                    }
                }
                // 取消订阅事件
                Bus.getInstance().unregist(context, LoginInterceptor.class.getName());
            }
        });
        // In this class the failure message is sent only when the login SDK broadcasts a cancel
        // (see the NOTIFY_LOGIN_CANCEL branch below).
        Bus.getInstance().regist(context, "login_failed_finish", new Receiver(LoginInterceptor.class.getName()) {

            @Override
            public void onReceiver(Map<String, Object> atts, Bundle extras) {
                // A cancelled login interrupts with HandlerException and the login_cancel text,
                // unlike the NoUserFoundException used when a success message finds no user.
                if (callback != null && postcard != null) {
                    // 分发事件
                    callback.onInterrupt(new HandlerException(context.getString(R.string.login_cancel)));
                }
                // 取消订阅事件
                Bus.getInstance().unregist(context, LoginInterceptor.class.getName());
            }
        });
    }

    /**
     * Sets up the login SDK and its UI, then listens to its broadcasts for the life of the
     * context. Requires context and appService to be set first.
     */
    public final void initLogin() {
        // The environment type comes from appService.getLoginEnv(), so the login backend follows
        // the app's configured environment.
        Login.init(context, Config.getPackageTTID(context), AppTools.getVersionName(context), LoginEnvType.getType(
                appService.getLoginEnv()), new CustomTaobaoAppProvider());

        // Replaces the SDK's default one-key, custom, mobile login and register screens with the
        // app's own fragments, and hides the help entry and both toolbars.
        CustomLoginApprearanceExtensions loginAppearanceExtensions = new CustomLoginApprearanceExtensions();
        loginAppearanceExtensions.setFullyCustomizedOneKeyLoginFragment(AliyunOneKeyLoginFragment.class);
        loginAppearanceExtensions.setFullyCustomizeLoginFragment(AliyunLoginCustomFragment.class);
        loginAppearanceExtensions.setFullyCustomizedMobileLoginFragment(AliyunMobileLoginFragment.class);
        loginAppearanceExtensions.setFullyCustomizedMobileRegisterFragment(AliyunMobileRegisterFragment.class);
        loginAppearanceExtensions.setFullyCustomizedOneKeyRegisterFragment(AliyunOneKeyRegisterFragment.class);
        loginAppearanceExtensions.setNeedHelp(false);
        loginAppearanceExtensions.setNeedLoginToolbar(false);
        loginAppearanceExtensions.setNeedToolbar(false);
        AliUserLogin.setLoginAppreanceExtions(loginAppearanceExtensions);

        // The multi-account fragment is set on AliUserLogin's static extensions field rather than
        // on the local object.
        AliUserLogin.mAppreanceExtentions.setFullyCustomizedMultiAccountFragment(CustomMultiAccountFragment.class);

        // Receives every login SDK broadcast. Only a cancel reaches the interceptor, by way of a
        // Bus message; success and failure only record AppMonitor results.
        LoginBroadcastHelper.registerLoginReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }

                // The broadcast action string is mapped to the LoginAction enum so that the switch
                // can branch on it.
                LoginAction action = LoginAction.valueOf(intent.getAction());
                if (action == null) {
                    return;
                }

                switch (action) {
                    // Records a successful "Login"/"Mtop" monitor point; the parked navigation is
                    // not resolved here.
                    case NOTIFY_LOGIN_SUCCESS:
                        AppMonitor.Alarm.commitSuccess("Login", "Mtop");
                        break;
                    // Bridges a cancel to the "login_failed_finish" Bus message, which the
                    // receiver from registerBusReceivers turns into an interrupt.
                    case NOTIFY_LOGIN_CANCEL:
                        Bus.getInstance().send(LoginInterceptor.this.context, new Message("login_failed_finish", null));
                        break;
                    // Records a failure with code "500" and the login_fail_mtop text; no Bus
                    // message is sent.
                    case NOTIFY_LOGIN_FAILED:
                        AppMonitor.Alarm.commitFail("Login", "Mtop", "500", LoginInterceptor.this.context.getString(R.string.login_fail_mtop));
                        break;
                    case NOTIFY_LOGOUT:
                        String logoutType = intent.getStringExtra("logoutType");
                        // A non-empty logout type other than normal logout is treated as an
                        // account switch. After 1000 ms the cookies are refreshed. On success
                        // "login_change_user" is sent; on failure a toast is shown and the account
                        // is logged out. An empty type or a normal logout is told as
                        // "logout_app_user" by the account service alone.
                        if (!TextUtils.isEmpty(logoutType) &&
                                !logoutType.equalsIgnoreCase(LoginConstants.LogoutType.NORMAL_LOGOUT.getType())) {
                            MainLooper.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Fetched again when the delayed task runs and shadows the
                                    // field of the same name. onFail logs out through this
                                    // instance.
                                    final AccountService accountService =  ARouter.getInstance().navigation(AccountService.class);
                                    accountService.updateCookies(new CookiesUpdateListener() {

                                        @Override
                                        public void onSuccess() {
                                            //update ok
                                            Bus.getInstance().send(LoginInterceptor.this.context, new Message("login_change_user", null));
                                        }

                                        @Override
                                        public void onFail() {
                                            AliyunUI.showNewToast(LoginInterceptor.this.context.getString(R.string.change_account_fail), 2);
                                            accountService.logout();
                                        }
                                    });
                                }
                            }, 1000);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Configures Mtop logging, the app key index, the app version and, in debug builds, the
     * environment. Does nothing at all when appService is null.
     */
    public final void initMtop() {
        // Debug builds turn off tlog output and turn on SDK debug logging and the Mtop log switch.
        if (null != appService) {
            if (appService.isDebug()) {
                ALog.setUseTlog(false);
                TBSdkLog.setLogEnable(TBSdkLog.LogEnable.DebugEnable);
                TBSdkLog.setTLogEnabled(false);
                Mtop.instance(null, context).logSwitch(true);
            }

            // The app key index and app version are set for both debug and release builds.
            MtopSetting.setAppKeyIndex(null, 0, 2);
            MtopSetting.setAppVersion(null, AppTools.getVersionName(context));

            // The environment switch applies to debug builds only and is made after the key and
            // version settings.
            if (appService.isDebug()) {
                Mtop.instance(null, context).switchEnvMode(appService.getMtopEnv());
            }
        }
    }

    @Override
    public void init(Context context) {
        // Keeps the context that ARouter passes in, which all later calls need.
        this.context = context;
    }

    /**
     * Example: a route whose extras pass the login condition (1), opened while logged out, is
     * parked and shows the login UI; the same route opened while logged in, or any route without
     * that condition, continues at once.
     */
    @Override
    public void process(Postcard action, InterceptorCallback callback) {
        // Both conditions must hold: the route's extra flags mark it as needing login, and
        // AccountService reports that no user is logged in.
        if (Conditions.check(action.getExtra(), 1 /* Login */) &&
                !ARouter.getInstance().navigation(AccountService.class).isLogin()) {

            // Stored before the receivers are registered, so that a message arriving afterwards
            // finds both fields set.
            this.postcard = action;
            this.callback = callback;

            registerBusReceivers();

            // Opens the login UI. The outcome returns asynchronously through the Bus receivers
            // registered just above.
            Login.login(true);
        } else {
            // Routes that need no login, or users who are already logged in, pass straight
            // through.
            callback.onContinue(action);
        }
    }
}
