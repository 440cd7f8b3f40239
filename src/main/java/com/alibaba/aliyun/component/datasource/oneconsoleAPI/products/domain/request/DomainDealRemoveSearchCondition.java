/*
 * Removes a saved search condition by its id through the removesearchcondition API.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DomainDealRemoveSearchCondition extends MtopParamSet {


	/**
	 * This field is the condition's id, distinct from the getId() result, which puts user id and
	 * API name before it.
	 */
	public String id;
	public DomainDealRemoveSearchCondition(String id){
		this.id = id;
	}
	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.domain.deal.removesearchcondition";
	}

	


	@Override
	public String getId() {
		return DataSourceLauncher.mProvider.getUserId() + getApiName() + id;
	}

}
