/*
 * Requests the current user's saved search conditions through getsearchconditions; with no
 * parameters, its id is just user id plus API name.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DomainDealGetSearchConditions extends MtopParamSet {


	
	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.domain.deal.getsearchconditions";
	}

	

	@Override
	public String getId() {
		return DataSourceLauncher.mProvider.getUserId() + getApiName();
	}

}
