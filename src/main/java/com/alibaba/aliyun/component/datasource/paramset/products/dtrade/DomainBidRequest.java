/*
 * Request for placing a bid on a domain sale, carrying the sale id, domain name and price as
 * strings.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class DomainBidRequest extends MtopParamSet{
	String saleId;
	String domainName;
	String price;
	
	public DomainBidRequest(String saleId, String domainName, String price) {
		super();
		this.saleId = saleId;
		this.domainName = domainName;
		this.price = price;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.domain.deal.bidding";
	}

	@Override
	public String getId() {
		// The id joins the user id, API name and sale id with no separators, so the price is not
		// part of it.
		return AccountHolder.mProvider.getUserId() + getApiName() + saleId;
	}

	@Override
	public boolean needEcode() {
		return true;
	}	
}
