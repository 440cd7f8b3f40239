// Stand-in for the framework's start-up state: first home frame drawn, security preloaded, a signed-in user known;
// all false until reported.
package com.alipay.mobile.quinox.startup;

public class StartupParam {
    private static final StartupParam INSTANCE = new StartupParam();
    private volatile boolean homeFirstFrameFinish;
    private volatile boolean preloadSg;
    private volatile boolean loginUserInfoExisted;

    public static StartupParam getInstance() {
        return INSTANCE;
    }

    public boolean ismIsHomeFirstFrameFinish() { return homeFirstFrameFinish; }
    public void setHomeFirstFrameFinish(boolean v) { homeFirstFrameFinish = v; }
    public boolean isPreloadSg() { return preloadSg; }
    public void setPreloadSg(boolean v) { preloadSg = v; }
    public boolean isLoginUserInfoExisted() { return loginUserInfoExisted; }
    public void setLoginUserInfoExisted(boolean v) { loginUserInfoExisted = v; }
}
