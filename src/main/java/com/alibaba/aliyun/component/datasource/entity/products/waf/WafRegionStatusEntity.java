/*
 * Request id with two int fields, and named int constants declared alongside.
 */
package com.alibaba.aliyun.component.datasource.entity.products.waf;

public class WafRegionStatusEntity {
	/**
	 * The constants are not linked to payType or inDebt within this class.
	 */
	public static final int TYPE_NO_BUY = 0;
	public static final int TYPE_PREPAID = 1;
	public static final int TYPE_POSTPAID = 2;
	
	public static final int STATUS_NORMAL = 1;
	public static final int STATUS_DEBT = 2;
	
	public String requestId;
	public int    payType;
	public int	  inDebt;
}
