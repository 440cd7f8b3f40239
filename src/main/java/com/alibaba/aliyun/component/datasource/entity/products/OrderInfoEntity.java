/*
 * Plain holder of five strings describing an order and its links.
 */
package com.alibaba.aliyun.component.datasource.entity.products;

public class OrderInfoEntity {

    public String bannerUrl;
    public String commodity;
    public String orderType;
    public String paidCallBack;
    public String targetUrl;
}
