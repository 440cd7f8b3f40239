// Stand-in for the Weex kit's navigation bar adapter of a page fragment: a navigation-bar adapter whose calls do nothing and report no error unless a subclass answers them.
package com.alibaba.aliweex.hc;

import android.view.Menu;
import com.alibaba.aliweex.WXError;
import com.alibaba.aliweex.adapter.INavigationBarModuleAdapter;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

public class WXNavBarAdapter extends INavigationBarModuleAdapter {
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
}
