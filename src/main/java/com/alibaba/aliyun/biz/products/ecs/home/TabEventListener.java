package com.alibaba.aliyun.biz.products.ecs.home;

import java.util.Map;

/**
 * Receives tab events by type. argsMap holds the event's arguments, and the interface fixes no
 * keys.
 */
public interface TabEventListener {
    /**
     * 处理tab的变化事件
     *
     * @param eventType
     * @param argsMap
     */
    public void onEvent(String eventType, Map<String, Object> argsMap);
}
