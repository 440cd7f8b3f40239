// Stand-in for the mini-app map layer's node contract: the SDK object a wrapper stands for, which knows its map SDK.
package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;

public interface IMapSDKNode<T> extends MapSDKContext {
    T getSDKNode();
}
