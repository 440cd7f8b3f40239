// Stand-in for the mini-app map layer's map contract: the map object of a map SDK (no map engine here).
package com.alibaba.ariver.commonability.map.sdk.api;

public interface IAMap<T> extends IMapSDKNode<T> {
    /** The map's projection; a map without an engine has none. */
    default IProjection getProjection() {
        return null;
    }
}
