// Stand-in for the gateway business layer's login contract: the current session and whether it is valid.
package com.taobao.tao.remotebusiness.login;

public interface IRemoteLogin {
    LoginContext getLoginContext();

    boolean isSessionValid();
}
