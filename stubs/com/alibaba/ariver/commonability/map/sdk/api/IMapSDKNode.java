// Stand-in for the mini-app map layer's node contract: the SDK object a wrapper stands for.
package com.alibaba.ariver.commonability.map.sdk.api;

public interface IMapSDKNode<T> {
    T getSDKNode();
}
