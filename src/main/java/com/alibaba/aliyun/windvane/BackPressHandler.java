/*
 * Lets a host ask whether a back step is possible, then take it.
 */
package com.alibaba.aliyun.windvane;

public interface BackPressHandler {

    boolean canGoBack();

    void doGoBack();
}
