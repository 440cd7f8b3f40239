/*
 * Refund request for a bail payment, identified by an auction session id and a domain name.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class DomainDepositRefundRequest extends MtopParamSet{
	String aucSessionId;
	String domainName;
	
	public DomainDepositRefundRequest(String aucSessionId, String domainName) {
		super();
		this.aucSessionId = aucSessionId;
		this.domainName = domainName;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.domain.deal.refundbailpay";
	}

	@Override
	public String getId() {
		// The id is the user id plus the API name plus the session id, so two refunds for the same
		// session share one id.
		return AccountHolder.mProvider.getUserId() + getApiName() + aucSessionId;
	}

	@Override
	public boolean needEcode() {
		return true;
	}
}
