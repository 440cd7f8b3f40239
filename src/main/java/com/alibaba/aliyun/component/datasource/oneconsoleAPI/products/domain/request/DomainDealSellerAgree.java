/*
 * Sends a selleragree request that carries a sale id and an auction session id, with needEcode
 * true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DomainDealSellerAgree extends MtopParamSet{

	String saleId;
	String aucSessionId;
	public DomainDealSellerAgree(String saleId, String aucSessionId){
		this.saleId = saleId;
		this.aucSessionId = aucSessionId;
	}
	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.domain.deal.selleragree";
	}

	
	@Override
	public boolean needEcode() {
		return true;
	}
	
	@Override
	public String getId() {
		// Neither field enters the id, so every instance for the same user yields the same id.
		return DataSourceLauncher.mProvider.getUserId() + getApiName();
	}

}
