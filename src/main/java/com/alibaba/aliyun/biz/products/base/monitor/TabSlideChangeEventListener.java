/*
 * Callback for tab selection events, carrying an event name and parameters.
 */
package com.alibaba.aliyun.biz.products.base.monitor;

import java.util.Map;

/**
 * tab页选中事件监听.
 */
public interface TabSlideChangeEventListener {
    String EVENT_SHOW = "show";

    void onEvent(String eventName, Map<String, Object> params);

}
