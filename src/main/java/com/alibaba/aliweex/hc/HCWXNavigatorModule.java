/*
 * Lets a navigation bar adapter add its items to the options menu, then runs the standard
 * navigator handling. The adapter registered globally on AliWeex comes first. An HCWXSDKInstance's
 * own per-page adapter is used only when no global one is registered. The inherited result is
 * returned in every case.
 */
package com.alibaba.aliweex.hc;

import android.view.Menu;

import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.adapter.INavigationBarModuleAdapter;
import com.taobao.weex.appfram.navigator.WXNavigatorModule;

public class HCWXNavigatorModule extends WXNavigatorModule{

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        INavigationBarModuleAdapter navBarAdapter = AliWeex.getInstance().getNavigationBarModuleAdapter();
        if (navBarAdapter == null && mWXSDKInstance instanceof HCWXSDKInstance) {
            HCWXSDKInstance hcInstance = (HCWXSDKInstance)mWXSDKInstance;
            navBarAdapter = hcInstance.getWXNavBarAdapter();
        }
        if (navBarAdapter != null) {
            navBarAdapter.onCreateOptionsMenu(mWXSDKInstance, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

}
