/*
 * A container element with a FrameLayout host view. It overrides nothing in WXVContainer, which
 * handles all of its children and layout.
 */
package com.alibaba.aliyun.weex.component;

import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The page's "refresh" element.
 */
public class ALYWXRefresh extends WXVContainer<FrameLayout> {

    public ALYWXRefresh(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
