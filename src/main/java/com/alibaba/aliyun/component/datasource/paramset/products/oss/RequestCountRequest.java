/*
 * Describes a request for the total valid request count, with an id made of the current user id
 * followed by the API name and needEcode returning true.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.oss;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

/**
 * 有效请求总数
 */
public class RequestCountRequest extends MtopParamSet {

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.oss.requestcount";
	}

	/**
	 * No parameters go into the id, so it stays the same for a given user.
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
