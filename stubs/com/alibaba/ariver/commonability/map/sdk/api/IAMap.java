// Stand-in for the mini-app map layer's map contract: the map object of a map SDK (no map engine here).
package com.alibaba.ariver.commonability.map.sdk.api;

public interface IAMap<T> extends IMapSDKNode<T> {
}
