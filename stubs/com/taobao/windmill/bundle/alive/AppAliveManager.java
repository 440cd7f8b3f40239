// Stand-in for the mini-app container's keep-alive manager (com.taobao.windmill.bundle.alive.AppAliveManager): it would keep
// an app's proxy screens in the recent-tasks list; here it keeps nothing: each screen registers at index 0 and none is restored.
package com.taobao.windmill.bundle.alive;

import android.app.Activity;

import com.taobao.windmill.bundle.container.core.AppCodeModel;

public class AppAliveManager {
    private static final AppAliveManager INSTANCE = new AppAliveManager();

    public static AppAliveManager getInstance() {
        return INSTANCE;
    }

    public int registerActivity(Activity activity, AppCodeModel appCode, boolean restored) {
        return 0;
    }

    public void restoreActivity(int originalId, Activity activity) {}

    public boolean isRestored(Activity activity) {
        return false;
    }

    public void exitActivity(Activity activity, AppCodeModel appCode, int index) {}

    /** No screen is kept alive here: a closing container screen really closes. */
    public boolean needKeepAlive() {
        return false;
    }

    public void keepAlive(Activity activity, AppCodeModel appCode) {}

    public void finishApp(Activity activity, AppCodeModel appCode) {
        if (activity instanceof com.taobao.windmill.bundle.alive.WMLActivityX) {
            ((com.taobao.windmill.bundle.alive.WMLActivityX) activity).closeApp();
        }
    }

    public void onAppOpened(AppCodeModel appCode, Activity activity) {}

    /** Other screens are not tracked, so an address is opened by no kept screen. */
    public void startActivityByUrl(Activity activity, AppCodeModel appCode, String url) {}

    public boolean backToExternalPage(Activity activity, AppCodeModel appCode) {
        return false;
    }

    public void popToHome(Activity activity, AppCodeModel appCode) {}
}
