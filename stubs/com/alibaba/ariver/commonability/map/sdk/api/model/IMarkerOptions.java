// Stand-in for the mini-app map layer's marker options contract: the map SDK's own object.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface IMarkerOptions<T> extends IMapSDKNode<T> {
}
