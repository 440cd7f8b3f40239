// Stand-in for the container's web render: a page render with the container's web view.
package com.alipay.mobile.nebulax.engine.common.viewwarp;

import com.alibaba.ariver.engine.api.Render;
import com.alipay.mobile.nebulacore.web.H5WebView;

public abstract class BaseNebulaRender implements Render {
    public abstract H5WebView getH5WebView();
}
