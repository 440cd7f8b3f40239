/*
 * Requests a bail refund for an auction session through refundbailpay. It carries the session id
 * and the domain name, with needEcode true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DomainDealRefundBailPay extends MtopParamSet {
	
	String aucSessionId;
	String domainName;
	public DomainDealRefundBailPay(String aucSessionId, String domainName){
		this.aucSessionId = aucSessionId;
		this.domainName = domainName;
	}
	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.domain.deal.refundbailpay";
	}

	
	@Override
	public boolean needEcode() {
		return true;
	}
	
	@Override
	public String getId() {
		// Only aucSessionId is appended, so domainName does not affect the id.
		return DataSourceLauncher.mProvider.getUserId() + getApiName() + aucSessionId;
	}

}
