// Stand-in for the mini-app map layer's bounds contract: a map SDK's rectangle of coordinates, and its builder.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface ILatLngBounds<T> extends IMapSDKNode<T> {
    /** Collects points into bounds. */
    interface IBuilder<T> extends IMapSDKNode<T> {
    }
}
