package com.alibaba.aliyun.biz.products.ecs.newbuy;

import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.PriceEntity.BandwidthPrice;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.PriceEntity.OrderPrice;

/**
 * Callbacks from EcsBuyDataProcesser for a price enquiry and an order submission. The confirm
 * screen implements each one and hides its progress dialog in every callback except enquiryStart.
 */
public interface EcsBuyOrderListener {

    /**
     * enquiryStart
     */
    void enquiryStart();

    /**
     * enquiryCompleted
     * @param orderPrice
     * @param bandwidthPrice
     */
    void enquiryCompleted(OrderPrice orderPrice, BandwidthPrice bandwidthPrice);

    /**
     * enquiryFailed
     */
    void enquiryFailed();

    /**
     * orderCompleted
     * @param orderId
     */
    void orderCompleted(String orderId);

    /**
     * orderFailed
     * @param isNoNetwork true when the failure is caused by no or broken network
     */
    void orderFailed(boolean isNoNetwork);
}
