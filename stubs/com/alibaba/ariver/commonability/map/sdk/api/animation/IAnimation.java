// Stand-in for the mini-app map layer's marker animation contract (IAnimation): the map SDK's own animation.
package com.alibaba.ariver.commonability.map.sdk.api.animation;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface IAnimation<T> extends IMapSDKNode<T> {
}
