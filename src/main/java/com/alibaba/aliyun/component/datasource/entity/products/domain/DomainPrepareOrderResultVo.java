package com.alibaba.aliyun.component.datasource.entity.products.domain;

import java.util.List;

/**
 * These nested types are static, so each can be created without an outer instance.
 */
public class DomainPrepareOrderResultVo {
	/**
	 * A list left unset stays null rather than empty.
	 */
	public List<Ok> oks; // 可以参与订单的域名
	public List<Non> nons; // 不可以参与订单的域名
	public List<Del> dels;

	public static class Ok {
		public String saleId; // 销售品
		public int period; // 年限
		public int maxPeriod; // 可选的最大年限
		public String action; // 操作
		public String productId; // 产品ID
		public double money; // 金额
		public String pmt; // pmtcode
		public Integer tradeMark; // 延时结算
	}

	public static class Non {
		public String saleId; // 销售品
		public String reason; // 不可参与订单的原因
	}

	public static class Del {
		public String saleId; // 销售品
	}

}
