/*
 * Contract for a loading indicator: set up, rotate by progress, animate, stop.
 */
package com.alibaba.aliyun.weex.component.list;

public interface ILodingIndicator{
    void init();
    void setProgressRotation(float scale);
    void startLoadingAnimation();
    void stopLoadingAnimation();
}
