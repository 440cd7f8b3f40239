/*
 * A Weex component that makes the circle indicator its host view and lets the slider show or hide
 * that view.
 */
package com.alibaba.aliyun.weex.component;

import android.content.Context;
import android.view.View;

import com.alibaba.aliyun.weex.view.ALYWXBaseCircleIndicator;
import com.alibaba.aliyun.weex.view.ALYWXCustomIndicator;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The page dots of a slider: shown or hidden as the slider's showIndicators says.
 */
public class ALYBaseWXIndicator extends WXComponent<ALYWXBaseCircleIndicator> {

    public ALYBaseWXIndicator(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected ALYWXBaseCircleIndicator initComponentHostView(Context context) {
        // The value returned must be an ALYWXBaseCircleIndicator, the component's host view type.
        return new ALYWXCustomIndicator(context);
    }

    public void setShowIndicators(boolean show) {
        // Before the host view exists the call does nothing, and the value is not kept for later;
        // GONE also frees the dots' layout space.
        if (getHostView() != null) {
            getHostView().setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
