/*
 * Saves a search condition under a tag name through savesearchcondition, turning the filter map
 * into a string with DomainTradeSearchHelper.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeSearchHelper;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.HashMap;

public class DomainDealSaveSearchCondition extends MtopParamSet {

	/**
	 * Defaults to the empty string, so a null map still leaves a non-null value.
	 */
	public String searchContent = "";
	public String tagName;
	public DomainDealSaveSearchCondition(HashMap<String,Object> map, String tagName){
		if(map!=null){
			this.searchContent = DomainTradeSearchHelper.domainParamMap2Str(map);
		}
		
		this.tagName = tagName;
	}
	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.domain.deal.savesearchcondition";
	}



	@Override
	public String getId() {
		// The tag name comes before the search content, and a null tagName appears as the text
		// null.
		return DataSourceLauncher.mProvider.getUserId() + getApiName() + tagName + searchContent;
	}

}
