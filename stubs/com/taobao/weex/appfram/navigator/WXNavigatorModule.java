// Stand-in for the Weex engine's navigator module: the options-menu hook of a page's module (no engine menu: adds no items).
package com.taobao.weex.appfram.navigator;

import android.view.Menu;
import com.taobao.weex.common.WXModule;

public class WXNavigatorModule extends WXModule {
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}
