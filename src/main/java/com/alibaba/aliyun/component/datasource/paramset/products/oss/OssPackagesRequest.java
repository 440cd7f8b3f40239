/*
 * Asks for one page of the user's purchased OSS resource packages and builds the id from the user
 * id, API name and page number.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.oss;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

/**
 * OSS资源包已购列表
 */
public class OssPackagesRequest extends MtopParamSet {
	public Long pageNum;
	public Long pageSize;

	/**
	 * The primitive arguments are autoboxed, so neither field is null after this constructor runs.
	 */
	public OssPackagesRequest(long num, long size) {
		this.pageNum = num;
		this.pageSize = size;
	}

	/**
	 * pageSize is not part of the id. For example, page 2 gives the user id, API name and "2"
	 * whatever the page size.
	 */
	@Override
	public String getId() {
		return DataSourceLauncher.mProvider.getUserId() + getApiName() + pageNum;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.oss.queryFlowpackage";
	}

	@Override
	public boolean needEcode() {
		return true;
	}
}
