/*
 * Shows the page loading view when a page starts and dismisses it when the page finishes, but only
 * if the page's start params set showLoading to true; the page comes from a weak reference that
 * the framework supplies through setNode.
 */
package com.alipay.mobile.nebulax.integration.mpaas.extensions;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.point.page.PageStartedPoint;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulax.engine.api.extensions.page.PageFinishedPoint;
import com.alipay.mobile.nebulax.engine.api.extensions.page.model.PageFinishedContext;

import java.lang.ref.WeakReference;

public class LoadingExtension implements PageStartedPoint, NodeAware<Page>, PageFinishedPoint {
    /**
     * Weak, so this extension never keeps the page alive; both callbacks return early once it is
     * cleared or if setNode has not run.
     */
    private WeakReference<Page> pageRef;

    @Override
    public void onStarted(String url) {
        if (pageRef == null || pageRef.get() == null) {
            return;
        }
        Page page = pageRef.get();
        //判断是否开启loading
        if (H5Utils.getBoolean(page.getStartParams(), "showLoading", false)) {
            page.getPageContext().getLoadingView().show("", 0, true);
        }
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public void setNode(WeakReference<Page> weakReference) {
        this.pageRef = weakReference;
    }

    @Override
    public Class<Page> getNodeType() {
        return Page.class;
    }


    /**
     * Reads the same showLoading key as onStarted, so a view shown there is dismissed here; a
     * missing page context or loading view is skipped.
     */
    @Override
    public void onPageFinish(PageFinishedContext pageFinishedContext) {
        if (pageRef == null || pageRef.get() == null) {
            return;
        }
        Page page = pageRef.get();
        //判断是否开启loading
        if (BundleUtils.getBoolean(page.getStartParams(), "showLoading", false)) {
            PageContext pageContext = page.getPageContext();
            if(pageContext != null && pageContext.getLoadingView() != null) {
                pageContext.getLoadingView().dismiss();
            }

        }
    }
}
