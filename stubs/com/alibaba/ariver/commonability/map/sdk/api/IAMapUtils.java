// Stand-in for the mini-app map layer's map utilities contract (distances and areas of a map SDK).
package com.alibaba.ariver.commonability.map.sdk.api;

public interface IAMapUtils<T> extends IMapSDKNode<T> {
}
