/*
 * Freeze-pay order request for an auction, shaped like the auction pay order but without a contact
 * template.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;
import com.alibaba.android.utils.text.JsonUtils;

import java.util.HashMap;

public class DomainCreateFreezePayOrderRequest extends MtopParamSet {
	String domainName;
	String aucSessionId;
	String backUrl;
	String productType;
	String extend;
	
	/**
	 * The arguments run domain, session, productType, backUrl, then the extra-info map, which
	 * differs from the field order.
	 */
	public DomainCreateFreezePayOrderRequest(String domainName,
			String aucSessionId, String productType,
			String backUrl, HashMap<String, Object> extendInfo) {
		super();
		this.domainName = domainName;
		this.aucSessionId = aucSessionId;
		this.backUrl = backUrl;
		this.productType = productType;
		// The map becomes one JSON string at construction, so later changes to it have no effect
		// on this request.
		extend = JsonUtils.map2JsonStr(extendInfo);

	}
	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.domain.deal.createauctionfreezepayorder";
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
