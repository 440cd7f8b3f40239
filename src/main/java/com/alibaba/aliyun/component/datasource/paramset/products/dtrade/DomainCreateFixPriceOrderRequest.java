/*
 * Fixed-price order request for one domain, with the product type as an int and the contact
 * template id as a long.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class DomainCreateFixPriceOrderRequest extends MtopParamSet {
	
	String domainName;
	int productType;
	long contactTemplateId;
	
	public DomainCreateFixPriceOrderRequest(String domainName, int productType, long contactTemplateId) {
		super();
		this.domainName = domainName;
		this.productType = productType;
		this.contactTemplateId = contactTemplateId;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.domain.deal.createorderforfixedprice";
	}

	@Override
	public String getId() {
		// Only the domain name is added after the user id and API name, so the product type and
		// template id do not change the id.
		return AccountHolder.mProvider.getUserId() + getApiName() + domainName;
	}

	@Override
	public boolean needEcode() {
		return true;
	}	

}
