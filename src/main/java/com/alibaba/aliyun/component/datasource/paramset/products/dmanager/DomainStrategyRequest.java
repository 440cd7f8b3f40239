/*
 * Requests the getStrategy call for one domain, with extra string parameters in param and needWua
 * turned on.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dmanager;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

import java.util.Map;

public class DomainStrategyRequest extends MtopParamSet {

	public String domainName;

	public Map<String, String> param;
	
	public DomainStrategyRequest(String domainName, Map<String, String> param){
		this.domainName = domainName;
		this.param = param;
	}

	@Override
	public String getId() {
		// param is not part of the id, so calls for one domain with different param maps share an
		// id.
		return AccountHolder.mProvider.getUserId() + getApiName() + domainName;
	}

	@Override
	public boolean needWua() {
		return true;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.domain.getStrategy";
	}

}
