// Stand-in for the UT analytics SDK entry: holds the app's settings and one default tracker; nothing is uploaded.
package com.ut.mini;

import android.app.Application;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private final UTTracker defaultTracker = new UTTracker();
    private Application application;
    private IUTApplication utApplication;
    private boolean autoPageTrack = true;
    private volatile String userNick;
    private volatile String userId;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        this.application = application;
        this.utApplication = utApplication;
    }

    public IUTApplication getUTApplication() {
        return utApplication;
    }

    public void turnOffAutoPageTrack() {
        autoPageTrack = false;
    }

    public boolean isAutoPageTrack() {
        return autoPageTrack;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }

    /** The signed-in user that later hits carry; empty values clear it. */
    public void updateUserAccount(String nick, String userId) {
        updateUserAccount(nick, userId, null);
    }

    public void updateUserAccount(String nick, String userId, String openId) {
        this.userNick = nick;
        this.userId = userId;
    }

    /** A sign-up of the given user: nothing is reported here (no analytics server). */
    public void userRegister(String nick) {
    }
}
