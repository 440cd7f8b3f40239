// Stand-in for the mini-app map layer's tile overlay options contract: the map SDK's own object.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface ITileOverlayOptions<T> extends IMapSDKNode<T> {
}
