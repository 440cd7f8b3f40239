/*
 * Parameter set for the mtop OSS storageutilization call with no request fields, asking for ecode
 * and P0 priority.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

public class StorageUtilization extends MtopParamSet {

	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.oss.storageutilization";
	}

	@Override
	public boolean needEcode() {
		return true;
	}

	/**
	 * The id is the user id followed by the API name, so each user has one fixed id for this call.
	 */
	@Override
	public String getId() {
		return DataSourceLauncher.mProvider.getUserId() + getApiName();
	}

	@Override
	public int getPriority() {
		return IParamSet.ApiPriority.P0.ordinal();
	}
}
