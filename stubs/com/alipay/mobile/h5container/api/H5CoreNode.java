// Stand-in for a node (page, session, service) of the H5 container's tree: its parent node and the plugin
// manager that serves events at it.
package com.alipay.mobile.h5container.api;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.security.Accessor;

public interface H5CoreNode extends Node, Accessor {
    // The node tree and lifecycle members of the container's node, as the favourites' native pages
    // implement them; plain: no children, no parent, nothing handled.
    default Node getChild(long nodeId) { return null; }
    default Node popChild() { return null; }
    default Node peekChild() { return null; }
    default int getChildCount() { return 0; }
    default boolean isChildless() { return true; }
    default void pushChild(Node child) { }
    default boolean removeChild(Node child) { return false; }
    default boolean removeChild(H5CoreNode child) { return false; }
    default boolean addChild(H5CoreNode child) { return false; }
    default void setParentNode(Node parent) { }
    default Node getParentNode() { return null; }
    default void setParent(H5CoreNode parent) { }
    default int getIndexOfChild(Node child) { return -1; }
    default Node getChildAt(int index) { return null; }
    default void onPrepare(H5EventFilter filter) { }
    default void onInitialize(H5CoreNode parent) { }
    default void onInitialized() { }
    default void onRelease() { }
    default void onFinalized() { }
    default boolean interceptEvent(H5Event event, H5BridgeContext bridgeContext) { return false; }
    default boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) { return false; }
    default <T> T getData(Class<T> key) { return null; }
    default <T> T getData(Class<T> key, boolean selfKey) { return null; }
    default <T> void setData(Class<T> key, T data) { }

    H5CoreNode getParent();

    H5PluginManager getPluginManager();
}
