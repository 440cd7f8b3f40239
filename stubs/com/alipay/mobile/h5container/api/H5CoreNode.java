// Stand-in for a node (page, session, service) of the H5 container's tree: its parent node and the plugin
// manager that serves events at it.
package com.alipay.mobile.h5container.api;

public interface H5CoreNode {
    H5CoreNode getParent();

    H5PluginManager getPluginManager();
}
