// Stand-in for the mini-app kernel's page contract: its renderer (no container creates pages here).
package com.alibaba.ariver.app.api;

import com.alibaba.ariver.engine.api.Render;

public interface Page extends com.alibaba.ariver.kernel.api.node.Node {
    /** Whether the page has left; a page made outside a container never does. */
    default boolean isExited() {
        return false;
    }

    /** Whether the page is embedded in another view; a page made outside a container is not. */
    default boolean isUseForEmbed() {
        return false;
    }

    Render getRender();

    /** The data of the given type the page holds; a page made outside a container holds none. */
    default <T> T getData(Class<T> type) {
        return null;
    }

    /** The app the page belongs to; a page made outside a container has none. */
    default App getApp() {
        return null;
    }

    /** The page's host (its activity); a page made outside a container has none. */
    default PageContext getPageContext() {
        return null;
    }

    /** The parameters the page was started with; a page made outside a container has none. */
    default android.os.Bundle getStartParams() {
        return null;
    }

    /** The parameters of the page's scene; a page made outside a container has none. */
    default android.os.Bundle getSceneParams() {
        return null;
    }

    default String getPageURI() {
        return null;
    }

    /** The address the page was first opened at; none outside a container. */
    default String getOriginalURI() {
        return null;
    }

    /** Whether the page has finished loading; a page made outside a container never does. */
    default boolean isPageLoaded() {
        return false;
    }

    /** The kernel's extensions in the page's scope; a page made outside a container has none. */
    default com.alibaba.ariver.kernel.api.extension.ExtensionManager getExtensionManager() {
        return null;
    }
}
