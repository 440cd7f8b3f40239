// Stand-in for the mini-app map layer's camera update contract: a map SDK's camera move.
package com.alibaba.ariver.commonability.map.sdk.api;

public interface ICameraUpdate<T> extends IMapSDKNode<T> {
}
