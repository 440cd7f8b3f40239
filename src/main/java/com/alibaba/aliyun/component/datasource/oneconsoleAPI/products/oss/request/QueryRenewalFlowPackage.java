/*
 * Parameter set for the mtop OSS queryrenewalflowpackage call, carrying paging values plus type
 * and status filters.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class QueryRenewalFlowPackage extends MtopParamSet{
	public Long pageNum;
	public Long pageSize;
	public String type;
	public String status;
	
	public QueryRenewalFlowPackage(Long pageNum,Long pageSize,String type,String status){
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.type = type;
		this.status = status;
	}
	
	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.oss.queryrenewalflowpackage";
	}
	/**
	 * The id joins the API name, pageNum, pageSize, type and status with no separator. For
	 * example, pageNum 1 and pageSize 10 add "110", and a null value adds "null".
	 */
	@Override
	public String getId() {
		return getApiName() + pageNum + pageSize + type + status;
	}
	
	
}
