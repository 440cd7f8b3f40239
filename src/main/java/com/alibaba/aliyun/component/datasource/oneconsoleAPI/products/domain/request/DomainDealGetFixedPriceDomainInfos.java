/*
 * Requests information on fixed-price domains through getfixedpricedomaininfos. It passes the
 * caller's map as a single JSON string and reports needEcode as true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.utils.text.JsonUtils;

import java.util.HashMap;

public class DomainDealGetFixedPriceDomainInfos extends MtopParamSet {

	public String param;
	public DomainDealGetFixedPriceDomainInfos(HashMap<String,Object> params){
		// Serialisation happens once, here, so edits to params after construction are not seen in
		// param or in getId.
		this.param = JsonUtils.map2JsonStr(params);
	}
	
	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.domain.deal.getfixedpricedomaininfos";
	}

	
	@Override
	public boolean needEcode() {
		return true;
	}
	
	@Override
	public String getId() {
		return DataSourceLauncher.mProvider.getUserId() + getApiName() +param;
	}

}
