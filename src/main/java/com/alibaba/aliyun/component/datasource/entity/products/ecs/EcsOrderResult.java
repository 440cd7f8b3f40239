/*
 * Holds ECS order lists, split into a general list, existing orders and orders still to be
 * created.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs;

import java.util.List;

/**
 * Ecs api order订单
 */
public class EcsOrderResult {
    public List<EcsOrderVo> ecsOrderVos;
    public List<EcsOrderVo> existingOrders;
    public List<EcsOrderVo> toCreateOrders;
}
