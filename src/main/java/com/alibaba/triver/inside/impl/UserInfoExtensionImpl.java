/*
 * Reports login state and user fields through RemoteLogin, using an Mtop instance chosen on each
 * call from the app group. The avatar link comes from Login instead. When no login context is
 * available, getUserId returns null, while getSid and getNick return an empty string.
 */
package com.alibaba.triver.inside.impl;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;
import com.taobao.login4android.api.Login;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import mtopsdk.mtop.intf.Mtop;

public class UserInfoExtensionImpl implements IUserInfoExtension {

    @Override
    public boolean isLogin() {
        return RemoteLogin.isSessionValid(getMtop(), null);
    }

    @Override
    public String getUserId() {
        String userId = null;
        // Both the login and its context are checked for null before a field is read; if either is
        // missing, the default above is returned.
        IRemoteLogin iRemoteLogin = RemoteLogin.getLogin(getMtop());
        if (iRemoteLogin != null && iRemoteLogin.getLoginContext() != null) {
            userId = iRemoteLogin.getLoginContext().userId;
        }
        return userId;
    }

    @Override
    public String getSid() {
        String sid = "";
        IRemoteLogin iRemoteLogin = RemoteLogin.getLogin(getMtop());
        if (iRemoteLogin != null && iRemoteLogin.getLoginContext() != null) {
            sid = iRemoteLogin.getLoginContext().sid;
        }
        return sid;
    }

    @Override
    public String getNick() {
        String nick = "";
        IRemoteLogin iRemoteLogin = RemoteLogin.getLogin(getMtop());
        if (iRemoteLogin != null && iRemoteLogin.getLoginContext() != null) {
            nick = iRemoteLogin.getLoginContext().nickname;
        }
        return nick;
    }

    @Override
    public String getUserAvatar() {
        String userAvatar = null;
        try {
            // Any Throwable from the avatar lookup is swallowed, and the method then returns null.
            userAvatar = Login.getHeadPicLink();
        } catch (Throwable t) {
        }

        return userAvatar;
    }

    private Mtop getMtop() {
        // Uses the same selection as TriverRpcEnvProxy: "AliApp" picks "INNER", and any other
        // group, including null, picks "OPEN". Both instances use the environment service's
        // application context.
        boolean isAliApp = "AliApp".equals(RVProxy.get(IEnvProxy.class).getAppGroup());
        return (isAliApp ? Mtop.instance("INNER", RVProxy.get(RVEnvironmentService.class).getApplicationContext()) : Mtop.instance("OPEN", RVProxy.get(RVEnvironmentService.class).getApplicationContext()));
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

}
