/*
 * Callback a host implements to learn that a crack event was marked handled.
 */
package com.alibaba.aliyun.biz.products.anknight;

/**
 * 事件处理回调
 */
public interface EventUpdateListener {
    void updateEvent();
}
