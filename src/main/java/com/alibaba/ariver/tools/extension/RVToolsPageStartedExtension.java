/*
 * Hands the page this extension is attached to over to the tools manager, if one is registered
 * through RVProxy; the other callbacks do nothing.
 */
package com.alibaba.ariver.tools.extension;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.point.PageStartedPoint;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.tools.core.RVToolsManager;

import java.lang.ref.WeakReference;

public class RVToolsPageStartedExtension implements PageStartedPoint, NodeAware<Page> {

    @Override
    public void onStarted(String pageName) {

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Class<Page> getNodeType() {
        return Page.class;
    }

    @Override
    public void setNode(WeakReference<Page> node) {
        RVToolsManager rvToolsManager = RVProxy.get(RVToolsManager.class);
        if (rvToolsManager != null) {
            // node.get() is null once the page has been collected, and that null is passed on as
            // is.
            rvToolsManager.setPage(node.get());
        }
    }
}
