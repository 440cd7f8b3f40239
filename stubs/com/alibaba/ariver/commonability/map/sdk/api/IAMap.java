// Stand-in for the mini-app map layer's map contract: the map object of a map SDK (no map engine here).
package com.alibaba.ariver.commonability.map.sdk.api;

public interface IAMap<T> extends IMapSDKNode<T> {
    /** The map's projection; a map without an engine has none. */
    default IProjection getProjection() {
        return null;
    }

    /** Adds a marker of the given options; a map without an engine draws none. */
    default com.alibaba.ariver.commonability.map.sdk.api.model.IMarker addMarker(
            com.alibaba.ariver.commonability.map.sdk.api.model.RVMarkerOptions options) {
        return null;
    }

    /** The source the map asks for the user's position when its my-location layer is on. */
    default void setLocationSource(RVLocationSource source) {
    }

    default void setMyLocationEnabled(boolean enabled) {
    }

    default void setMyLocationType(int type) {
    }
}
