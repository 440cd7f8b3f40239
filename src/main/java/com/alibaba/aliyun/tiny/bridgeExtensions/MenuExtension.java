/*
 * Lets a mini program hide or show the about-us entry of its menu by recording a flag in
 * MenuConfigProvider under its app id. Both actions follow the same flow and differ only in the
 * flag passed.
 */
package com.alibaba.aliyun.tiny.bridgeExtensions;

import com.alibaba.aliyun.tiny.menu.MenuConfigProvider;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;

public class MenuExtension implements BridgeExtension {
    /**
     * A null page answers INVALID_PARAM; a page without an App still answers SUCCESS, though no
     * flag is recorded.
     */
    @ActionFilter
    public void hideAboutUsMenu(@BindingApiContext ApiContext apiContext,
                            @BindingNode(Page.class) Page page,
                            @BindingCallback BridgeCallback callback) {
        if (page != null) {
            App app = page.getApp();
            if (app != null) {
                // 3 is the "about us" menu entry
                MenuConfigProvider.setMenuConfig(app.getAppId(), 3, false);
            }
            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
        } else {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
        }
    }

    /**
     * Mirror of hideAboutUsMenu, writing true for the same menu entry 3 and giving the same
     * responses.
     */
    @ActionFilter
    public void showAboutUsMenu(@BindingApiContext ApiContext apiContext,
                                @BindingNode(Page.class) Page page,
                                @BindingCallback BridgeCallback callback) {
        if (page != null) {
            App app = page.getApp();
            if (app != null) {
                MenuConfigProvider.setMenuConfig(app.getAppId(), 3, true);
            }
            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
        } else {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
        }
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
