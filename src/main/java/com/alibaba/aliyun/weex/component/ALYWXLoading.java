/*
 * A Weex container element with a FrameLayout host view. It adds nothing to WXVContainer, so child
 * handling and layout are the base class's.
 */
package com.alibaba.aliyun.weex.component;

import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The page's "loading" element.
 */
public class ALYWXLoading extends WXVContainer<FrameLayout> {

    public ALYWXLoading(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
