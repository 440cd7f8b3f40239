/*
 * Asks the getdomainonsaleorderprice API for an order price, given a domain name and an action
 * type, with needEcode true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DomainDealGetdomainonsaleorderprice extends MtopParamSet {

	public String domainName;
	public String actionType;
	public DomainDealGetdomainonsaleorderprice(String domainName, String actionType){
		this.domainName = domainName;
		this.actionType = actionType;
	}
	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.domain.deal.getdomainonsaleorderprice";
	}

	
	
	@Override
	public boolean needEcode() {
		return true;
	}
	
	@Override
	public String getId() {
		// Neither domainName nor actionType enters the id, so price requests for different domains
		// or actions share the same id.
		return DataSourceLauncher.mProvider.getUserId() + getApiName();
	}

}
