/*
 * A subclass of the base indicator that adds no behaviour: its host view, drawing and
 * show-indicators handling all come from ALYBaseWXIndicator.
 */
package com.alibaba.aliyun.weex.component;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The page's "indicator" element.
 */
public class ALYWXIndicator extends ALYBaseWXIndicator {

    public ALYWXIndicator(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
