/*
 * Seller order request for one auction session, carrying the buyer id, an int product type and the
 * session id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class DomainCreateSellerViolationOrderRequest extends MtopParamSet{
	
	String buyerId;
	int productType;
	String aucSessionId;
	
	public DomainCreateSellerViolationOrderRequest(String buyerId,
			int productType, String aucSessionId) {
		super();
		this.buyerId = buyerId;
		this.productType = productType;
		this.aucSessionId = aucSessionId;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.domain.deal.createorderforsellerfixed";
	}

	@Override
	public String getId() {
		// Beyond the user id and API name, the id depends only on the session id, so the buyer and
		// product type are left out of it.
		return AccountHolder.mProvider.getUserId() + getApiName() + aucSessionId;
	}

	@Override
	public boolean needEcode() {
		return true;
	}	
}
