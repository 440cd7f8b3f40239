/*
 * Summarizes one order for a list view: ids, product name and description, type, amount as a
 * string, pay status, creation time, count, payability and class ids.
 */
package com.alibaba.aliyun.component.datasource.entity.order;

import java.util.List;

/**
 * 生成万网订单的Model
 */

public class HichinaOrderEntity {

    public String orderId;
    public String productName;
    public String productDesc;
    public String comProduct;
    public String orderType;
    public String orderAmount;
    public String payStatus;
    public long createDate;
    public int totalCount;
    public boolean mobilePayable;
    public List<String> classIds;
}
