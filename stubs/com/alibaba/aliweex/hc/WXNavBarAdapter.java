// Stand-in for the Weex kit's navigation bar adapter of a page fragment: a navigation-bar adapter whose calls do nothing and report no error unless a subclass answers them.
package com.alibaba.aliweex.hc;

import android.view.Menu;
import com.alibaba.aliweex.WXError;
import com.alibaba.aliweex.adapter.INavigationBarModuleAdapter;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

public class WXNavBarAdapter extends INavigationBarModuleAdapter
        implements com.taobao.weex.appfram.navigator.IActivityNavBarSetter {
    public WXError setTransparent(WXSDKInstance instance, JSONObject options) { return null; }

    public WXError setTitle(WXSDKInstance instance, JSONObject options) { return null; }

    public WXError setLeftItem(WXSDKInstance instance, JSONObject options, OnItemClickListener listener) { return null; }

    public WXError setMoreItem(WXSDKInstance instance, JSONObject options, OnItemClickListener listener) { return null; }

    public WXError setRightItem(WXSDKInstance instance, JSONObject options, OnItemClickListener listener) { return null; }

    public WXError setBadgeStyle(WXSDKInstance instance, JSONObject options) { return null; }

    public WXError setStyle(WXSDKInstance instance, JSONObject options) { return null; }

    public WXError hide(WXSDKInstance instance, JSONObject options) { return null; }

    public WXError show(WXSDKInstance instance, JSONObject options) { return null; }

    public WXError getHeight(WXSDKInstance instance) { return null; }

    public WXError getStatusBarHeight(WXSDKInstance instance) { return null; }

    public WXError hasMenu(WXSDKInstance instance, JSONObject options) { return null; }

    public boolean onCreateOptionsMenu(WXSDKInstance instance, Menu menu) { return false; }

    // As the activity-wide bar setter of a page fragment: it sets no navigator of its own, so the page's script keeps its
    // bar, and it takes none of the bar calls.
    public boolean shouldSetNavigator() { return false; }

    public void destroy() { }

    public boolean push(String param) { return false; }

    public boolean pop(String param) { return false; }

    public boolean setNavBarRightItem(String param) { return false; }

    public boolean clearNavBarRightItem(String param) { return false; }

    public boolean setNavBarLeftItem(String param) { return false; }

    public boolean clearNavBarLeftItem(String param) { return false; }

    public boolean setNavBarMoreItem(String param) { return false; }

    public boolean clearNavBarMoreItem(String param) { return false; }

    public boolean setNavBarTitle(String param) { return false; }
}
