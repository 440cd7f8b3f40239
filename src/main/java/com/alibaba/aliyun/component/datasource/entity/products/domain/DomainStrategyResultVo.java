package com.alibaba.aliyun.component.datasource.entity.products.domain;

import java.util.List;
import java.util.Map;

public class DomainStrategyResultVo {
	public String productId;   // 产品id
	public String classId;     // 产品大类
	public String productName; // 产品名称
	public String domainName;  // 域名;
	public double money;       // 价格;
	public String action;      // 操作;
	public int amount;         // 数量;
	/**
	 * Array fields stay null until set; check for null before reading length.
	 */
	public int[] allowedAmount;    // 允许的数量
	public String moneyResult; // pmt 结果; 金额扣减
	public Map<String, String> allowedIdc;  // 允许的资源所在地
	/**
	 * Null when no strategy list was set.
	 */
	public List<Strategy> strategies;   // 域名转入 各个厂商策略列表
	public int period;          // 域名购买周期
	public int[] allowedPeriod;// 允许的购买周期
	public Map<String,String> allowedOs;      // 允许的操作系统版本
	public double saveMoney;   // 节省的优惠
	public String periodUnit;  // 周期单位
	public int[] allowedPeriodWithPrice;

	/**
	 * Static nested class, so it can be built without a DomainStrategyResultVo.
	 */
	public static class Strategy{
		public String description;// 描述
		public String strategyId; // 转入策略id;
	}



}
