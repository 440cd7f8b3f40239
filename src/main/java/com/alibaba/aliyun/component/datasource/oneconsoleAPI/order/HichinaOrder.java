/*
 * Holds one order's list summary as public fields; orderAmount is kept as a String here and
 * createDate as a long.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.order;

import java.util.List;

public class HichinaOrder {

    public boolean mobilePayable;

    public String orderId;
    public String productName;
    public String productDesc;
    public String comProduct;
    public List<String> classIds;
    public long createDate;
    public String orderAmount;
    public String payStatus;
    public String orderType;
    public int totalCount;
}
