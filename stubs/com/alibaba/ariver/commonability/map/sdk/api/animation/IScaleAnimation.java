// Stand-in for the mini-app map layer's marker animation contract (IScaleAnimation): the map SDK's own animation.
package com.alibaba.ariver.commonability.map.sdk.api.animation;

public interface IScaleAnimation<T> extends IAnimation<T> {
}
