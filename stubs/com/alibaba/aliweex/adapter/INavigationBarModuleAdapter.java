// Stand-in for the Weex kit's navigation-bar adapter contract: the host changes its page's bar for the page.
package com.alibaba.aliweex.adapter;

import android.view.Menu;
import com.alibaba.aliweex.WXError;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

public abstract class INavigationBarModuleAdapter {
    public interface OnItemClickListener {
        void onClick(int index);
    }

    public abstract WXError setTransparent(WXSDKInstance instance, JSONObject options);

    public abstract WXError setTitle(WXSDKInstance instance, JSONObject options);

    public abstract WXError setLeftItem(WXSDKInstance instance, JSONObject options, OnItemClickListener listener);

    public abstract WXError setMoreItem(WXSDKInstance instance, JSONObject options, OnItemClickListener listener);

    public abstract WXError setRightItem(WXSDKInstance instance, JSONObject options, OnItemClickListener listener);

    public abstract WXError setBadgeStyle(WXSDKInstance instance, JSONObject options);

    public abstract WXError setStyle(WXSDKInstance instance, JSONObject options);

    public abstract WXError hide(WXSDKInstance instance, JSONObject options);

    public abstract WXError show(WXSDKInstance instance, JSONObject options);

    public abstract WXError getHeight(WXSDKInstance instance);

    public abstract WXError getStatusBarHeight(WXSDKInstance instance);

    public abstract WXError hasMenu(WXSDKInstance instance, JSONObject options);

    public abstract boolean onCreateOptionsMenu(WXSDKInstance instance, Menu menu);
}
