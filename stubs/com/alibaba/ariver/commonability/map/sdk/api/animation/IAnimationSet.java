// Stand-in for the mini-app map layer's marker animation contract (IAnimationSet): the map SDK's own animation.
package com.alibaba.ariver.commonability.map.sdk.api.animation;

public interface IAnimationSet<T> extends IAnimation<T> {
}
