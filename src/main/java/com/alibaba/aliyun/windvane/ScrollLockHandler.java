/*
 * Declares a pair of calls that lock and later release scroll event handling.
 */
package com.alibaba.aliyun.windvane;

public interface ScrollLockHandler {

    void lockScrollEvent();

    void releaseScrollEvent();

}
