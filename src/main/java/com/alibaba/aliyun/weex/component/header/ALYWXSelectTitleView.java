/*
 * Wraps SelectTitleView as a Weex component. Both constructors pass their arguments straight to
 * WXComponent, and setDropDownNavigation is exposed to the JavaScript side, taking its argument as
 * a JSON string.
 */
package com.alibaba.aliyun.weex.component.header;

import com.alibaba.aliyun.uikit.header.SelectTitleView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

public class ALYWXSelectTitleView extends WXComponent<SelectTitleView> {

    public ALYWXSelectTitleView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * This variant also forwards an int type to the superclass unchanged.
     */
    public ALYWXSelectTitleView(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    @JSMethod
    public void setDropDownNavigation(String json) {
    }
}
