// Stand-in for the mini-app container's page router (com.taobao.windmill.bundle.container.router): the page on top.
package com.taobao.windmill.bundle.container.router;

import android.support.v4.app.Fragment;

public class PageRouter {
    private Fragment currentFragment;

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
