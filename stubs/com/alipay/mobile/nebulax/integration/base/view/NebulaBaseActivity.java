// Stand-in for the container's base screen: an AndroidX fragment screen with the framework micro app it runs for
// (mApp: the framework's top running app, else one of its own). A screen made while no micro app runs is one the
// system restored on its own.
package com.alipay.mobile.nebulax.integration.base.view;

import androidx.fragment.app.FragmentActivity;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.MicroApplication;

public class NebulaBaseActivity extends FragmentActivity {
    protected MicroApplication mApp = topRunningApp() != null ? topRunningApp() : new MicroApplication();

    protected boolean isRestore() {
        return topRunningApp() == null;
    }

    private static MicroApplication topRunningApp() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findTopRunningApp();
    }
}
