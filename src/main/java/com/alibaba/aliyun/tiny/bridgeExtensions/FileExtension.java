/*
 * Declares a bridge extension with an openFile action scheduled on the UI thread through
 * ThreadType, together with the BridgeExtension lifecycle hooks and permit.
 */
package com.alibaba.aliyun.tiny.bridgeExtensions;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;

public class FileExtension implements BridgeExtension {

    private BridgeCallback callback;

    /**
     * ExecutorType.UI asks the bridge to invoke this action on the UI thread; the page node and
     * callback are bound from the calling context.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void openFile(@BindingNode(Page.class) Page page, @BindingCallback BridgeCallback callback) {
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public Permission permit() {
        return null;
    }
}
