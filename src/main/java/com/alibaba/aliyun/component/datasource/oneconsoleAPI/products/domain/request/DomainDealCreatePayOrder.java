/*
 * Holds the inputs for the createpayorder API: five strings passed straight through, plus a
 * parameter map flattened to JSON. The overrides supply the API name, a true needEcode flag and an
 * id.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.utils.text.JsonUtils;

import java.util.HashMap;

public class DomainDealCreatePayOrder extends MtopParamSet{

	public String domainName;
	public String aucSessionId;
	public String contactTemplateId;
	public String backUrl;
	public String productType;
	public String extend;
	public DomainDealCreatePayOrder(String domainName, String aucSessionId, String contactTemplateId,String productType,String backUrl, HashMap<String,Object> param){
		this.domainName = domainName;
		this.aucSessionId = aucSessionId;
		this.contactTemplateId = contactTemplateId;
		this.backUrl = backUrl;
		this.productType = productType;
		// The map is serialised once, at construction, so later edits to the caller's map never
		// reach extend.
		this.extend = JsonUtils.map2JsonStr(param);
		
	}
	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.domain.deal.createpayorder";
	}

	
	
	@Override
	public boolean needEcode() {
		return true;
	}
	
	@Override
	public String getId() {
		// Only the domain name follows user id and API name in the id.
		return DataSourceLauncher.mProvider.getUserId() + getApiName() + domainName;
	}

}
