/*
 * Request parameters for listing the current user's invoice addresses. The id puts the API name
 * first and the user id, read at call time, after it.
 */
package com.alibaba.aliyun.component.datasource.paramset.invoice;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class ListAddresses extends MtopParamSet {

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.invoice.address.listaddresses";
	}

	@Override
	public String getId() {
		return getApiName() + DataSourceLauncher.mProvider.getUserId();
	}

}
