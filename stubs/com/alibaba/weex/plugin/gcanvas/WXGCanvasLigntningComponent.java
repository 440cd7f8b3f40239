// Stand-in for the GCanvas Weex plugin's canvas element (a canvas engine; none here): it shows an empty view.
package com.alibaba.weex.plugin.gcanvas;

import android.view.View;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

public class WXGCanvasLigntningComponent extends WXComponent<View> {
    public WXGCanvasLigntningComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData data) {
        super(instance, parent, data);
    }
}
