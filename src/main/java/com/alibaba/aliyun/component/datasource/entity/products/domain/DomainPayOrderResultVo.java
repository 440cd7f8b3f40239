/*
 * Holds an order id, its pay status and message, a nullable needAliPay flag and a charge URL.
 */
package com.alibaba.aliyun.component.datasource.entity.products.domain;

/**
 * 创建订单结果
 */

public class DomainPayOrderResultVo {

	public String orderId; // 订单ID
	public String payStatus;  // 支付状态
	public String message;	//	处理结果描述
	static String PAY_ORDER_FAILED;
	public Boolean needAliPay; // 是否需要调用阿里支付(金额大于0)
	public String chargeUrl; // 充值URL
}
