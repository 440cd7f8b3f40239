/*
 * Builds the pay-order request for an auction. Every value is kept as a string, and the extra-info
 * map is stored as JSON text.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;
import com.alibaba.android.utils.text.JsonUtils;

import java.util.HashMap;

public class DomainCreateAuctionPayOrderRequest extends MtopParamSet {
	
	String domainName;
	String aucSessionId;
	String contactTemplateId;
	String backUrl;
	String productType;
	String extend;
	
	/**
	 * The argument order differs from the field order: productType comes before backUrl here, so
	 * callers must pass them in that order.
	 */
	public DomainCreateAuctionPayOrderRequest(String domainName,
			String aucSessionId, String contactTemplateId, String productType,
			String backUrl, HashMap<String, Object> extendInfo) {
		super();
		this.domainName = domainName;
		this.aucSessionId = aucSessionId;
		this.contactTemplateId = contactTemplateId;
		this.backUrl = backUrl;
		this.productType = productType;
		// The extra-info map is turned into JSON once, here, so later edits to the caller's map
		// are not seen.
		extend = JsonUtils.map2JsonStr(extendInfo);

	}
	
	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.domain.deal.createpayorder";
	}

	@Override
	public String getId() {
		return AccountHolder.mProvider.getUserId() + getApiName() + domainName;
	}
	
	@Override
	public boolean needEcode() {
		return true;
	}
}
