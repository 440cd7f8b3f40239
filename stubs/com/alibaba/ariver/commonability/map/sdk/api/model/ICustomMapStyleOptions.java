// Stand-in for the mini-app map layer's custom map style options contract: the map SDK's own object.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface ICustomMapStyleOptions<T> extends IMapSDKNode<T> {
}
