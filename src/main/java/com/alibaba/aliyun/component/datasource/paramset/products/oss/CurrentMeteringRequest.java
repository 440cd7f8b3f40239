/*
 * Describes a request for the API name below that carries no fields of its own; getId puts the
 * user id from DataSourceLauncher.mProvider before the API name, and needEcode returns true.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.oss;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

/**
 * 云计量近期用量查询
 *
 */
public class CurrentMeteringRequest extends MtopParamSet {

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.oss.currentmetering";
	}

	/**
	 * The user id prefix gives each user a distinct id, because the API name part is fixed.
	 */
	@Override
	public String getId() {
		return DataSourceLauncher.mProvider.getUserId() + getApiName();
	}

	@Override
	public boolean needEcode() {
		return true;
	}

}
