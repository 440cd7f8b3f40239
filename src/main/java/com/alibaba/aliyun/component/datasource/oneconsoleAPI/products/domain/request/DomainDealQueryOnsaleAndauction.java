/*
 * Queries the on-sale and auction state for one sale id through queryonsaleandauction; the id
 * field is package-private and fixed at construction.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DomainDealQueryOnsaleAndauction extends MtopParamSet {


	String saleId;
	public DomainDealQueryOnsaleAndauction(String saleId){
		this.saleId = saleId;
	}
	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.domain.deal.queryonsaleandauction";
	}

	
	@Override
	public boolean needEcode() {
		return true;
	}
	
	@Override
	public String getId() {
		// Ending the id with the sale id keeps queries for different sales apart.
		return DataSourceLauncher.mProvider.getUserId() + getApiName() + saleId;
	}


}
