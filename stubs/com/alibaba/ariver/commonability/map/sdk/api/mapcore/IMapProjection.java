// Stand-in for the mini-app map layer's projection contract (screen and map coordinates of a map SDK).
package com.alibaba.ariver.commonability.map.sdk.api.mapcore;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface IMapProjection<T> extends IMapSDKNode<T> {
}
