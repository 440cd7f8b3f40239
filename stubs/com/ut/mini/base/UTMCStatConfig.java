// Stand-in for the user-tracking SDK's settings (com.ut.mini.base.UTMCStatConfig): the context it runs in, the running application
// unless set.
package com.ut.mini.base;

import android.content.Context;

public class UTMCStatConfig {
    private static final UTMCStatConfig INSTANCE = new UTMCStatConfig();
    private volatile Context context;

    public static UTMCStatConfig getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
        return context;
    }

    private volatile String appkey;

    /** The app key the tracker reports under; logs are dropped without one. */
    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getAppkey() {
        return appkey;
    }

    private volatile String longLoginUsernick;
    private volatile String longLoginUserid;

    /** Records the signed-in user that the tracker reports. */
    public void updateUserAccount(String usernick, String userid) {
        this.longLoginUsernick = usernick;
        this.longLoginUserid = userid;
    }

    public String getLongLoginUsernick() {
        return longLoginUsernick;
    }

    public String getLongLoingUserid() {
        return longLoginUserid;
    }
}
