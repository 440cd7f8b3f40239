/*
 * Runs a domain search through searchdealdomain at P0 priority, with the filter map turned into a
 * string by DomainTradeSearchHelper.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeSearchHelper;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

import java.util.HashMap;

public class DomainDealSearchDealDomain extends MtopParamSet{
	public String param;
	public DomainDealSearchDealDomain(HashMap<String,Object> map){
		// With a null map, param stays null, and getId then ends in the text null.
		if(map!=null){
			param = DomainTradeSearchHelper.domainParamMap2Str(map);
		}
		
	}


	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.domain.deal.searchdealdomain";
	}

	@Override
	public int getPriority() {
		// Returns P0's ordinal, so the number depends on where P0 sits among the ApiPriority
		// constants.
		return IParamSet.ApiPriority.P0.ordinal();
	}

	@Override
	public String getId() {
		return DataSourceLauncher.mProvider.getUserId() + getApiName() + param;
	}

}
