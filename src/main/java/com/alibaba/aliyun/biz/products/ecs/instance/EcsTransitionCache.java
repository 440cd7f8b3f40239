/*
 * Holds a mutable batch number starting at 0 and a shown flag starting false.
 */
package com.alibaba.aliyun.biz.products.ecs.instance;

/**
 * ECS实例过渡状态缓存
 *
 */
public class EcsTransitionCache {
    public int batchNo = 0;
    public boolean isShown = false;
}
