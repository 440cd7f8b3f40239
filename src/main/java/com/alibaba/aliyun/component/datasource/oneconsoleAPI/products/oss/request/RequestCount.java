/*
 * Parameter set for the mtop OSS requestcount call with no request fields, asking for ecode.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class RequestCount extends MtopParamSet{

	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.oss.requestcount";
	}

	@Override
	public boolean needEcode() {
		return true;
	}

	/**
	 * The id is the user id followed by the API name, so it is fixed for each user.
	 */
	@Override
	public String getId() {
		return DataSourceLauncher.mProvider.getUserId()+getApiName();
	}

}
