/*
 * Holds one order's details: times as nullable Long values, amount, pay status and type, payment
 * restrictions, the pay modes it accepts and its product lines.
 */
package com.alibaba.aliyun.component.datasource.entity.order;

import java.util.List;

/**
 * 订单详情Model
 */
public class YunOrderDetailEntity {
    public String orderId;
    public Long createTime;
    public Long payTime;
    public Long payExpireTime;
    public Double orderAmount;
    public boolean cardOrder;
    public String orderType;
    public String payStatus;
    public String payDetail;

    public boolean onlyStoredCardRestricted; // 只有储值卡受限

    public Boolean boundOrder;
    public Boolean mobilePayable; // 是否支持支付
    public SupportPayMode supportPayMode; // 支持代金卷、储值卡、余额
    public List<YunOrderProductEntity> orderProductDetails;

    /**
     * Three flags for whether vouchers, cash cards and account balance may pay this order.
     */
    public static class SupportPayMode {
        public boolean cashCard;
        public boolean voucher;
        public boolean balance;

    }
}
