/*
 * Sends a new proxy price for an auction session through modifyproxyprice; both package-private
 * strings are set only by the constructor.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DomainDealModifyProxyPrice extends MtopParamSet {

	String aucSessionId;
	String price;
	public DomainDealModifyProxyPrice(String aucSessionId, String price){
		this.aucSessionId = aucSessionId;
		this.price = price;
	}
	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.domain.deal.modifyproxyprice";
	}

	
	@Override
	public boolean needEcode() {
		return true;
	}
	
	@Override
	public String getId() {
		// The id includes the session but not the price, so two price changes for one session
		// share an id.
		return DataSourceLauncher.mProvider.getUserId() + getApiName() + aucSessionId;
	}

}
