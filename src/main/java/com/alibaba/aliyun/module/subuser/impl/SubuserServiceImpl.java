/*
 * Runs the sub-user login and answers questions about the sub-user session. login clears the
 * cached session and cookies, opens the "/subuser/login" route, and on arrival registers a
 * SubuserLoginReceiver and stores the caller's callback as currentNode for that receiver to call.
 * Session checks read the ACache login mark and an expiry time in milliseconds stored as a string.
 * init must run first, because expiredCookies passes the stored context to logout.
 */
package com.alibaba.aliyun.module.subuser.impl;

import android.content.Context;
import android.webkit.CookieManager;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.module.subuser.SubuserConsts;
import com.alibaba.aliyun.module.subuser.callback.MainAccountResult;
import com.alibaba.aliyun.module.subuser.model.MainAccountInfo;
import com.alibaba.aliyun.module.subuser.oneconsoleAPI.GetMainAccountInfo;
import com.alibaba.aliyun.module.subuser.callback.LoginResult;
import com.alibaba.aliyun.module.subuser.model.SubuserCookies;
import com.alibaba.aliyun.module.subuser.service.SubuserService;
import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.io.CacheUtils;

@Route(path = "/subuser/service/login")
public class SubuserServiceImpl implements SubuserService {
    private Context mContext;

    /**
     * A callback that does nothing, so the receiver always has one to call. A login started with a
     * null result keeps whatever callback was stored before.
     */
    LoginResult currentNode = new LoginResult() {
        @Override
        public void onSuccess() {
            super.onSuccess();
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }
    };

    @Override
    public void login(final Context context, final LoginResult result) {
        // Clears the old mark and expiry first, so isLogin stays false until the new login writes
        // them.
        logout(context);
        ARouter.getInstance().build("/subuser/login").navigation(context, new NavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {

            }

            @Override
            public void onLost(Postcard postcard) {

            }

            @Override
            public void onArrival(Postcard postcard) {
                // Registration and storing the callback happen only on arrival; a lost or
                // interrupted route leaves both unchanged.
                Bus.getInstance().regist(context, "SUBUSER_LOGIN_INIT", new SubuserLoginReceiver(SubuserServiceImpl.this, SubuserServiceImpl.this.getClass().getName(), context));
                if (result != null) {
                    currentNode = result;
                }
            }

            @Override
            public void onInterrupt(Postcard postcard) {

            }
        });
    }

    @Override
    public void logout(Context context) {
        ACache.getInstance().remove("aliyun_subser_login_mark");
        ACache.getInstance().remove("LOGIN_SUBUSER_PK");
        ACache.getInstance().remove("LOGIN_SUBUSER_ID");
        ACache.getInstance().remove("LOGIN_TYPE_SUBUSER_EXPIRE_TIME");
        removeAllCookies(context);
    }

    @Override
    public boolean isSubuser() {
        // Unlike isLogin, this ignores the expiry time.
        Boolean is = ACache.getInstance().get("aliyun_subser_login_mark", Boolean.class);
        return is != null && is;
    }

    @Override
    public boolean isLogin() {
        Boolean is = ACache.getInstance().get("aliyun_subser_login_mark", Boolean.class);
        // A missing expiry falls back to "0", so the check fails and the user counts as not logged
        // in.
        long timeOut = Long.valueOf(ACache.getInstance().get("LOGIN_TYPE_SUBUSER_EXPIRE_TIME", "0"));
        return is != null && is && timeOut > System.currentTimeMillis();
    }

    @Override
    public boolean checkLogin(Context context, boolean loginReset) {
        boolean isLogin = isLogin();
        // Returns false when a login is started; otherwise it returns isLogin unchanged.
        if (!isLogin && loginReset) {
            login(context, null);
            return false;
        }
        return isLogin ? true : false;
    }

    @Override
    public boolean removeAllCookies(Context context) {
        // Clears every WebView cookie, not only sub-user ones, and always returns true.
        CookieManager.getInstance().removeAllCookie();
        return true;
    }

    @Override
    public long getAliveSecond(Context context) {
        long timeOut = Long.valueOf(ACache.getInstance().get("LOGIN_TYPE_SUBUSER_EXPIRE_TIME", "0"));
        // Example: an expiry 90,500 ms from now gives 90, because integer division drops the rest;
        // a past or missing expiry gives a negative value.
        return (timeOut - System.currentTimeMillis()) / 1000;
    }

    @Override
    public SubuserCookies getCookies() {
        return (SubuserCookies) CacheUtils.app.getObject("LOGIN_SUBUSER_COOKIES", SubuserCookies.class);
    }

    @Override
    public void expiredCookies() {
        ACache.getInstance().remove("LOGIN_SUBUSER_COOKIES");
        logout(mContext);
    }

    @Override
    public String getUserId() {
        // Returns an empty string when no id is cached.
        return CacheUtils.app.getString("LOGIN_SUBUSER_PK", "");
    }

    @Override
    public String getMainUserId() {
        return CacheUtils.app.getString(SubuserConsts.SUBUSER_LOGIN_PARENT_PK, "");
    }

    /**
     * The main account of the signed-in sub-user, from the gateway; a missing result calls neither callback.
     */
    @Override
    public void getMainAccountInfo(final MainAccountResult result) {
        if (result == null) {
            return;
        }
        Mercury.getInstance().fetchData(new GetMainAccountInfo(), Conditions.make(true, true, true),
                new GenericsCallback<CommonMobileResult<MainAccountInfo>>() {
                    @Override
                    public void onSuccess(CommonMobileResult<MainAccountInfo> response) {
                        // A null response or result calls neither success nor exception.
                        if (response != null && response.result != null) {
                            result.success(response.result);
                        }
                    }

                    @Override
                    public void onException(HandlerException exception) {
                        // A null exception is reported as an empty message.
                        result.exception(exception == null ? "" : exception.getMessage());
                    }
                });
    }

    @Override
    public void init(Context context) {
        this.mContext = context;
    }

}
