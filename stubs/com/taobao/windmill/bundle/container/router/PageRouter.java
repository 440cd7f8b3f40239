// Stand-in for the mini-app container's page router (com.taobao.windmill.bundle.container.router): the page on top.
package com.taobao.windmill.bundle.container.router;

import android.support.v4.app.Fragment;

public class PageRouter {
    private Fragment currentFragment;

    /** Closes the page on top; with no page open there is nothing to close. */
    public void pop() {
        currentFragment = null;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
