/*
 * A slider element that reuses ALYWXSlider unchanged. A nested ComponentCreator builds it from the
 * same three arguments the constructor takes, so it can be registered with a factory.
 */
package com.alibaba.aliyun.weex.component;

import com.alibaba.aliyun.weex.ALYWXSlider;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The page's "slider-neighbor" element: a slider.
 */
public class ALYWXSliderNeighbor extends ALYWXSlider {

    public ALYWXSliderNeighbor(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Each createInstance call returns a new component; the creator holds no state, so one creator
     * can serve every page.
     */
    public static class Creator implements ComponentCreator {
        @Override
        public WXComponent createInstance(WXSDKInstance instance, WXVContainer parent,
                                          BasicComponentData basicComponentData) {
            return new ALYWXSliderNeighbor(instance, parent, basicComponentData);
        }
    }
}
