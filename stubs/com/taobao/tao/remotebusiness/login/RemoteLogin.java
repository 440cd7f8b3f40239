// Stand-in for the gateway business layer's login registry: every gateway instance shares the one login of the sign-in
// SDK stand-in (com.taobao.login4android.Login's session), so its session answers for all of them.
package com.taobao.tao.remotebusiness.login;

import com.taobao.login4android.Login;

import mtopsdk.mtop.intf.Mtop;

public class RemoteLogin {
    private static final IRemoteLogin SESSION_LOGIN = new IRemoteLogin() {
        @Override
        public LoginContext getLoginContext() {
            if (!isSessionValid()) {
                return null;
            }
            LoginContext context = new LoginContext();
            context.sid = Login.session.getSid();
            context.userId = Login.session.getUserId();
            context.nickname = Login.session.getNick();
            return context;
        }

        @Override
        public boolean isSessionValid() {
            return Login.session.checkSessionValid();
        }
    };

    public static IRemoteLogin getLogin(Mtop mtop) {
        return SESSION_LOGIN;
    }

    public static boolean isSessionValid(Mtop mtop, String userInfo) {
        return getLogin(mtop).isSessionValid();
    }
}
