/*
 * Request parameters for a paged evaluate query with bizType aliyun. The constructor sets sortType
 * to 1 and type to 2.
 */
package com.alibaba.aliyun.component.datasource.paramset.invoice;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class QueryeValuate extends MtopParamSet {
	public long pageNum;
	public long pageSize;
	public String bizType = "aliyun";
	public int sortType;
	public int type = 2;
	public Long startAmount;
	public Long endAmount;
	public String startBizTime;
	public String endBizTime;

	/**
	 * Takes int page values and widens them into the long fields. bizType and type are set again
	 * to the same values their initializers already gave them.
	 */
	public QueryeValuate(int pageNum, int pageSize) {
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.bizType = "aliyun";
		this.sortType = 1;
		this.type = 2;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.invoice.queryevaluate";
	}

	@Override
	public String getId() {
		return DataSourceLauncher.mProvider.getUserId() + getApiName()
				+ sortType + type + pageNum + pageSize;
	}

}
