/*
 * Requests the storage used and object count, and its id is the current user id followed by the
 * API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.oss;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

/**
 * 获得存储空间和对象个数
 */
public class StorageUtilizationRequest extends MtopParamSet {

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.oss.storageutilization";
	}

	@Override
	public String getId() {
		return DataSourceLauncher.mProvider.getUserId() + getApiName();
	}

	/**
	 * Returns true, as the other user-scoped usage requests here also do.
	 */
	@Override
	public boolean needEcode() {
		return true;
	}

}
