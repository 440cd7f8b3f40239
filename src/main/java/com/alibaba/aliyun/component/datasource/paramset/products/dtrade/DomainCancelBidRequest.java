/*
 * Request keyed by a single auction session id, sent to the confiscatebailprice API with ecode
 * turned on.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class DomainCancelBidRequest extends MtopParamSet{
	String aucSessionid;
	
	public DomainCancelBidRequest(String aucSessionid) {
		super();
		this.aucSessionid = aucSessionid;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.domain.deal.confiscatebailprice";
	}

	@Override
	public String getId() {
		// The id joins the user id, API name and session id, and a null session id appears as the
		// text null.
		return AccountHolder.mProvider.getUserId() + getApiName() + aucSessionid;
	}

	@Override
	public boolean needEcode() {
		return true;
	}
}
