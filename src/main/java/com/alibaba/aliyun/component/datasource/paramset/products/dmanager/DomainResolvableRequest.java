/*
 * Asks checkDomainResolvable about a domain. Unlike the others here, its id holds no user id, and
 * the no-argument constructor leaves domainName null, so that id ends in null.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dmanager;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class DomainResolvableRequest extends MtopParamSet {

	String domainName;

	public DomainResolvableRequest(){}


	public DomainResolvableRequest(String domainName){
		this.domainName = domainName;
	}


	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.domain.checkDomainResolvable";
	}

	@Override
	public String getId() {
		return  getApiName()+domainName;
	}
	
	

}
