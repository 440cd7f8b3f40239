/*
 * Partner fixed-price order request built on the shared map-to-JSON base, sent to the
 * createdomainauctionorder API with ecode set.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dtrade;

import java.util.HashMap;

public class DomainCreatePartnerFixPriceOrderRequest extends DomainTradeCommonRequest {

	public DomainCreatePartnerFixPriceOrderRequest(HashMap<String, Object> param) {
		super(param);
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.domain.deal.createdomainauctionorder";
	}
	
	@Override
	public boolean needEcode() {
		return true;
	}
}
