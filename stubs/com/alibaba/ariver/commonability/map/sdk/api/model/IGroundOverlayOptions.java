// Stand-in for the mini-app map layer's ground overlay options contract: the map SDK's own object.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface IGroundOverlayOptions<T> extends IMapSDKNode<T> {
}
