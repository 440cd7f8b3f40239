/*
 * Groups orders into three OrderVo lists; nothing here fills them or ties them together.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

import java.util.List;

public class PrepareOrderResult {
    public List<OrderVo>    orderVos;
    public List<OrderVo>    existingOrders;
    public List<OrderVo>    toCreateOrders;
}
