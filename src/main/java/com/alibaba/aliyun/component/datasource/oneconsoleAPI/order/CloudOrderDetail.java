/*
 * Holds an order's full detail, its product lines and, in the nested SupportPayMode, three flags
 * for the payment methods the order accepts. Boxed fields such as orderAmount, payTime and
 * mobilePayable can be null, while primitive flags default to false.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.order;

import java.util.List;

public class CloudOrderDetail {

    public List<CloudOrderProduct> orderProductDetails;
    public String payDetail;
    public Double orderAmount;

    public static class SupportPayMode {
        public boolean cashCard;
        public boolean voucher;
        public boolean balance;
    }

    public SupportPayMode supportPayMode;
    public String orderId;
    public String orderType;
    public Long payTime;
    public Long createTime;
    public String payStatus;
    public Boolean mobilePayable;
    public boolean cardOrder;
    public Long payExpireTime;
    //是否绑定订单
    public Boolean boundOrder;
    //只支持储值卡支付
    public boolean onlyStoredCardRestricted;
}
