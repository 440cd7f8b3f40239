/*
 * Requests information about a single on-sale listing, identified by its sale id, through the
 * getdomainonsaleinfo API with needEcode true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DomainDealGetDomainOnsaleInfo extends MtopParamSet{

	public String saleId;
	/**
	 * 
	 * @param saleId onsale:  id
	 */
	public DomainDealGetDomainOnsaleInfo(String saleId){
		this.saleId = saleId;
	}
	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.domain.deal.getdomainonsaleinfo";
	}

	
	@Override
	public boolean needEcode() {
		return true;
	}
	
	@Override
	public String getId() {
		// A null saleId is concatenated as the text null, giving user id plus API name plus null.
		return DataSourceLauncher.mProvider.getUserId() + getApiName() + saleId;
	}

}
