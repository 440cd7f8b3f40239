// Stand-in for the mini-app map layer's camera position contract: the map SDK's own object.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface ICameraPosition<T> extends IMapSDKNode<T> {
}
