// Stand-in for the mini-app container's page router (com.taobao.windmill.bundle.container.router): the page on top; the router contract.
package com.taobao.windmill.bundle.container.router;

import android.support.v4.app.Fragment;

public class PageRouter implements com.taobao.windmill.bundle.container.context.IWMLRouter {
    private Fragment currentFragment;

    /** Closes the page on top; with no page open there is nothing to close. */
    public void pop() {
        currentFragment = null;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    // The members below: no page engine runs here, so the router holds no pages and opens, switches or reloads none.
    public void openPage(String url) {}

    public void openSecondFloor(String url) {}

    public void openPageInApp(String url) {}

    public void redirectTo(String url) {}

    /** The tab index of the URL; no tab bar here, so -1 (no such tab). */
    public int switchTab(String url) {
        return -1;
    }

    public int getBackStackCount() {
        return 0;
    }

    public void popFromSecondFloor() {}

    public void popToIndex(AnimType animType, int index) {}

    public void popToHome() {}

    public void reloadCurrentPage() {}

    public PageStack getPageStack() {
        return null;
    }

    /** No page to re-launch on: refused. */
    public boolean reLaunchPage(AnimType animType, String url) {
        return false;
    }

    public void installHomePage(String url, String extra) {}

    public String getCurrentPagePath() {
        return null;
    }

    /** Would swap the page for its downgraded form; no page engine, so there is none to swap. */
    public void downgradeCurrentPage(String url, boolean isHome) {}

    public PageRouter() {}

    /** The container screen's router over its app's manifest; it opens no pages (above). */
    public PageRouter(android.app.Activity activity, com.taobao.windmill.bundle.container.core.WMLAppManifest manifest,
                      com.taobao.windmill.bundle.container.core.AppInfoModel appInfo) {}

    /** No tab pages are held, so there is no tab bar. */
    public boolean hasTabbar() {
        return false;
    }

    public int getTabbarCount() {
        return 0;
    }

    public void addTabbarPage(int index) {}

    /** No tab page to remove: refused. */
    public boolean removeTabbarPage(int index) {
        return false;
    }

    /** No tab page to switch to: refused. */
    public boolean switchPage(boolean force, int index, String url) {
        return false;
    }

    public void updateCurrentTabPage(java.util.List<Object> pages, TabFragmentManager tabManager) {}

    public void clearPage() {
        currentFragment = null;
    }
}
