/*
 * Polygon node contract for the map SDK; RVPolygon forwards its removal and visibility calls to
 * it.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface IPolygon<T> extends IMapSDKNode<T> {
    void remove() ;
    void setVisible(boolean visible) ;
    boolean isVisible() ;
}
