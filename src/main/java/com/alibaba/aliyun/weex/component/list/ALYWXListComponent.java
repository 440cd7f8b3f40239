/*
 * A Weex container with a FrameLayout host view for the list elements. It overrides nothing, so
 * children and layout follow WXVContainer.
 */
package com.alibaba.aliyun.weex.component.list;

import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The page's list elements ("list", "vlist", "recycler", "waterfall").
 */
public class ALYWXListComponent extends WXVContainer<FrameLayout> {

    public ALYWXListComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
