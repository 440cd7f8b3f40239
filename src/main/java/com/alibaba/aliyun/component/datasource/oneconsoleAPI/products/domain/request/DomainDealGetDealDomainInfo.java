/*
 * Wraps a filter map, flattened to JSON at construction, as the only parameter of the
 * getdealdomaininfo request.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.utils.text.JsonUtils;

import java.util.HashMap;

public class DomainDealGetDealDomainInfo extends MtopParamSet{

	public String param;
	public DomainDealGetDealDomainInfo(HashMap<String,Object> map){
		this.param = JsonUtils.map2JsonStr(map);
	}
	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.domain.deal.getdealdomaininfo";
	}

	@Override
	public String getId() {
		// The id varies with the JSON parameter, so different queries give different ids.
		return DataSourceLauncher.mProvider.getUserId() + getApiName() + param;
	}

}
