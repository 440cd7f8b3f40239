// Stand-in for the GCanvas Weex plugin's module (a canvas engine; none here). No member is called.
package com.alibaba.weex.plugin.gcanvas;

import com.taobao.weex.common.WXModule;

public class GCanvasLightningModule extends WXModule {
}
