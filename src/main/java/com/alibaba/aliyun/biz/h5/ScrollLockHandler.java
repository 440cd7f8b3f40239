package com.alibaba.aliyun.biz.h5;

/**
 * 页面滚动锁定处理接口
 */
public interface ScrollLockHandler {
    /**
     * 锁定
     */
    void lockScrollEvent();

    /**
     * 解锁
     */
    void releaseScrollEvent();
}
