/*
 * Parameter set for the mtop OSS queryFlowpackage call with page number and page size, ecode and
 * P0 priority.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

public class QueryFlowPackage extends MtopParamSet {

	public Long pageNum;
	public Long pageSize;

	/**
	 * The primitive long arguments are autoboxed into the Long fields, so neither field is null
	 * after this constructor.
	 */
	public QueryFlowPackage(long pageNum, long pageSize) {
		this.pageNum = pageNum;
		this.pageSize = pageSize;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.oss.queryFlowpackage";
	}

	@Override
	public boolean needEcode() {
		return true;
	}

	/**
	 * The id is built from the user id, the API name and pageNum alone. For example, page 2
	 * appends "2" after the API name.
	 */
	@Override
	public String getId() {
		return DataSourceLauncher.mProvider.getUserId() + getApiName() + pageNum;
	}

	@Override
	public int getPriority() {
		return IParamSet.ApiPriority.P0.ordinal();
	}
}
