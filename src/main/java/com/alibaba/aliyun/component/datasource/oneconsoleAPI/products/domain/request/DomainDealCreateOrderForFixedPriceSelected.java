/*
 * Describes one request for the createorderforselected API. The constructor captures the domain
 * name, the mobile, the contact template id and the current UMID token, and the overrides supply
 * the API name, a true needEcode flag, an id and a priority.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.ali.user.mobile.info.AppInfo;
import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

public class DomainDealCreateOrderForFixedPriceSelected extends MtopParamSet {

	public String domainName;
	public String mobile;
	public long contactTemplateId;
	public String umid;
	public DomainDealCreateOrderForFixedPriceSelected(String domainName, String mobile, long contactTemplateId) {
		this.domainName = domainName;
		this.mobile = mobile;
		this.contactTemplateId = contactTemplateId;
		// The token is read once here from the AppInfo singleton, so a later token change does not
		// reach this request.
		this.umid = AppInfo.getInstance().getUmidToken();
		
	}
	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.domain.deal.createorderforselected";
	}

	
	@Override
	public boolean needEcode() {
		return true;
	}
	
	@Override
	public String getId() {
		// The id joins user id, API name and domain name, so mobile and contactTemplateId do not
		// affect it.
		return DataSourceLauncher.mProvider.getUserId() + getApiName() + domainName;
	}
	
	@Override
	public int getPriority() {
		return IParamSet.ApiPriority.P0.ordinal();
	}


}
