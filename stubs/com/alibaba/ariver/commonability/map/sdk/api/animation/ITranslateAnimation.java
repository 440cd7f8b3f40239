// Stand-in for the mini-app map layer's marker animation contract (ITranslateAnimation): the map SDK's own animation.
package com.alibaba.ariver.commonability.map.sdk.api.animation;

public interface ITranslateAnimation<T> extends IAnimation<T> {
}
