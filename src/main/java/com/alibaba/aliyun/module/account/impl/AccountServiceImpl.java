/*
 * Account service, registered under the route /account/service, that combines the main login SDK,
 * a subuser service and the Mercury data layer. init must run first: it stores the Context and
 * resolves the app, security and subuser services through ARouter, and most methods depend on
 * these. The login state and the user id come from the main login when it has a user id, falling
 * back to the subuser service otherwise. Logout and cleanup clear the network session, cookies,
 * stored flags, security state, analytics and push bindings, and route to the home page with a
 * refresh flag. updateCookies fetches fresh cookies and installs them for aliyun.com.
 */
package com.alibaba.aliyun.module.account.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.module.account.request.UserAccountRequestSync;
import com.alibaba.aliyun.module.account.request.UserCookieRequest;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.CookiesUpdateListener;
import com.alibaba.aliyun.module.account.service.exception.NoUserFoundException;
import com.alibaba.aliyun.module.account.service.model.AccountEntity;
import com.alibaba.aliyun.module.account.service.model.UpdateCookieResult;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.module.subuser.service.SubuserService;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.taobao.accs.ACCSManager;
import com.taobao.android.membercenter.account.AccountListComponent;
import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.login4android.Login;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.datacollection.IDataCollectionComponent;
import com.uc.webview.export.extension.UCCore;
import com.ut.mini.UTAnalytics;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.intf.Mtop;

@Route(path = "/account/service")
public class AccountServiceImpl implements AccountService {

    private SubuserService subuserService;
    private AppService appService;
    private SecurityService securityService;

    /**
     * Pending callback for the current login(ICallback); it is cleared after the first success or
     * failure event, so it fires at most once.
     */
    ICallback mCallback;
    Context mContext;

    /**
     * Mercury key that cleanUserInfo deletes along with "bindSuccess".
     */
    public static final String KEY_IF_CONSOLE_PROTECTED = "fh5jh4gidfgfhjk566jk4";

    @Override
    public void init(Context context) {
        mContext = context;
        appService = ARouter.getInstance().navigation(AppService.class);
        securityService = ARouter.getInstance().navigation(SecurityService.class);
        subuserService = ARouter.getInstance().navigation(SubuserService.class);
    }

    @Override
    public void login() {
        Login.login(true);
    }

    @Override
    public void login(ICallback callback) {
        if (callback != null) {
            mCallback = callback;
            // Both receivers are registered under this class name, so the unregist call in either
            // one removes both, and the later event finds no listener.
            Bus.getInstance().regist(mContext, "login_success_finish", new Receiver(getClass()
                .getName()) {
                @Override
                public void onReceiver(Map<String, Object> arguments, Bundle extras) {
                    if (mCallback != null) {
                        mCallback.onSuccess(null);
                        mCallback = null;
                    }
                    Bus.getInstance().unregist(mContext, AccountServiceImpl.this.getClass().getName());
                }
            });
            Bus.getInstance().regist(mContext, "login_failed_finish", new Receiver(getClass()
                .getName()) {
                @Override
                public void onReceiver(Map<String, Object> arguments, Bundle extras) {
                    if (mCallback != null) {
                        mCallback.onFail(null);
                        mCallback = null;
                    }
                    Bus.getInstance().unregist(mContext, AccountServiceImpl.this.getClass().getName());
                }
            });
        }
        // Login is started whether or not a callback was given; with a null callback, no receivers
        // are registered.
        Login.login(true);
    }

    @Override
    public void cleanUserInfo() {
        Mercury.getInstance()
            .delete("bindSuccess")
            .delete(KEY_IF_CONSOLE_PROTECTED);
        removeCookies();
        securityService.clear();
        UTAnalytics.getInstance().updateUserAccount("", "");
        ACCSManager.unbindUser(mContext);
        // Any exception from the web-core step is only logged, so the earlier cleanup steps still
        // take effect.
        try {
            new WVUCWebView(mContext);
            UCCore.notifyCoreEvent(3, null);
        } catch (Exception ex) {
            Logger.error("LOGOUT", "清理缓存失败！" + ex.getMessage());
        }
    }

    @Override
    public void openMultiAccountPage(Context context) {
        AccountListComponent.openMultiAccountPage((Activity) context);
    }

    @Override
    public void logout() {
        logout(false);
    }

    @Override
    public void logoutAll() {
        // Unlike logout, this does not sign out the subuser service.
        Mtop.instance(mContext)
            .logout();
        ARouter.getInstance()
            .build("/app/home")
            .withBoolean("NEED_REFRESH", true)
            .navigation();
        Login.logoutAll(null);
    }

    @Override
    public void logout(boolean shouldLogin) {
        subuserService.logout(mContext);
        Mtop.instance(mContext)
            .logout();
        ARouter.getInstance()
            .build("/app/home")
            .withBoolean("NEED_REFRESH", true)
            .navigation();
        // The context is passed only when shouldLogin is true; otherwise null is passed.
        Login.logout(shouldLogin ? mContext : null);
    }

    @Override
    public boolean isLogin() {
        // The user counts as logged in if either the main login has a non-empty user id or the
        // subuser service reports a login.
        return !TextUtils.isEmpty(Login.getUserId()) || subuserService.isLogin();
    }

    @Override
    public String getCurrentUid() {
        String havanaId = Login.getUserId();
        String subuserPk = subuserService.getUserId();
        // The main login id wins. For example, with havanaId "" and subuserPk "p1", the result is
        // "p1"; with both set, it is havanaId.
        return TextUtils.isEmpty(havanaId) ? subuserPk : havanaId;
    }

    @Override
    @Deprecated
    public void setCurrentUid(String uid) {

    }

    @Override
    public AccountEntity getCurrentUser() throws NoUserFoundException {
        // The profile is read from the user cache. When it is missing, the method throws only in
        // debug builds and returns null otherwise.
        AccountEntity account = (AccountEntity) CacheUtils.user.getObject("user.profile", AccountEntity.class);
        if (account == null && appService != null && appService.isDebug()) {
            throw new NoUserFoundException("未找到当前登陆用户");
        }
        return account;
    }

    @Override
    public AccountEntity refresh() throws NoUserFoundException {
        AccountEntity account = null;
        if (isLogin()) {
            // The account is fetched synchronously through Mercury. When no one is logged in, the
            // result is null outside debug builds.
            account = Mercury.getInstance().fetchData(new UserAccountRequestSync(),
                new GenericsCallback<AccountEntity>() {
                });
        } else {
            if (appService != null && appService.isDebug()) {
                throw new NoUserFoundException("当前无登陆用户！");
            }
        }
        return account;
    }

    @Override
    public void removeCookies() {
        // API 22 and above clear cookies with removeAllCookies and flush them. Older versions
        // clear all and session cookies inside a CookieSyncManager start/stop and then force a
        // sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(mContext);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
        Logger.debug("h5AutoLogin_", "clearCookies");
    }

    @Override
    public void setCookies(List<String> cookies) {
        for (String cookie : cookies) {
            // Each cookie string goes into the network layer's cookie store under the domain
            // aliyun.com, separate from the WebView store cleared in removeCookies.
            anetwork.channel.cookie.CookieManager.setCookie("aliyun.com", cookie);
        }
    }

    @Override
    public void updateCookies(final CookiesUpdateListener callback) {
        // Conditions.make(false, false, false) is passed to the fetch. The callback is told
        // success only when the response has success true and a non-empty cookie list; otherwise,
        // and on fetch failure or exception, it gets onFail.
        Mercury.getInstance().fetchData(new UserCookieRequest(), Conditions.make(false, false, false),
            new GenericsCallback<UpdateCookieResult>() {
                @Override
                public void onSuccess(UpdateCookieResult object) {
                    // A false success flag and an empty cookie list are counted under separate
                    // AppMonitor events, so the two failure kinds can be told apart.
                    if (!object.success) {
                        TrackUtils.count("NewAutoLogin", "updateCookieReturnFalse", TrackUtils.Channal.AppMonitor);
                        if (callback != null) {
                            callback.onFail();
                        }
                    } else if (object.cookies == null || object.cookies.isEmpty()) {
                        TrackUtils.count("NewAutoLogin", "updateCookieReturnEmpty", TrackUtils.Channal.AppMonitor);
                        if (callback != null) {
                            callback.onFail();
                        }
                    } else {
                        AccountServiceImpl.this.setCookies(object.cookies);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }
                @Override
                public void onFail(Object object) {
                    // The parent handler runs before the listener is notified, and likewise in
                    // onException.
                    super.onFail(object);
                    if (callback != null) {
                        callback.onFail();
                    }
                }

                @Override
                public void onException(HandlerException exception) {
                    super.onException(exception);
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            });
    }

    @Override
    @Deprecated
    public String getSid() {
        return Login.getSid();
    }

    @Deprecated
    @Override
    public void setSid(String sid) {

    }

    @Override
    public void sendLoginResult(String nick) {
        // The nick goes to the device security SDK and, when both the manager and its data
        // collection component exist, to that component as well.
        DeviceSecuritySDK.getInstance(mContext).sendLoginResult(nick);
        SecurityGuardManager sgManager = SecurityGuardManager.getInstance(mContext);
        if (sgManager != null) {
            IDataCollectionComponent dataCom = sgManager.getDataCollectionComp();
            if (dataCom != null) {
                dataCom.setNick(nick);
            }
        }
    }

    @Override
    @Deprecated
    public void setAutoLoginToken(String token) {
    }

    @Override
    @Deprecated
    public String getAutoLoginToken() {
        return Login.getLoginToken();
    }

    @Override
    public void keepLogin() {
        // Passing false here, against true in login(), selects the mode used to keep the current
        // session.
        Login.login(false);
    }
}
