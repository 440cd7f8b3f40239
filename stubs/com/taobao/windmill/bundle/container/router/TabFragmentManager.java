// Stand-in for the mini-app container's tab page manager (com.taobao.windmill.bundle.container.router.TabFragmentManager): it
// would create each tab's page fragment; no page engine runs here, so it holds none.
package com.taobao.windmill.bundle.container.router;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class TabFragmentManager {
    public TabFragmentManager(android.app.Activity activity, FragmentManager fragmentManager,
                              com.taobao.windmill.bundle.container.core.WMLAppManifest manifest, boolean needActionBar) {}

    public Fragment getCurrentTab() {
        return null;
    }
}
