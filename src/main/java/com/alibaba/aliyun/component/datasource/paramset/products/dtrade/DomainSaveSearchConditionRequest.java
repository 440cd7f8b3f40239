/*
 * Saves a search condition under a tag, with the condition map flattened to a string by the search
 * helper.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeSearchHelper;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

import java.util.HashMap;

public class DomainSaveSearchConditionRequest extends MtopParamSet{
	public String searchContent = "";
	public String tagName;
	
	public DomainSaveSearchConditionRequest(HashMap<String, Object> param, String cnInfo) {
		if (param != null) {
			// On a null map this step is skipped and searchContent keeps its empty default.
			searchContent =	DomainTradeSearchHelper.domainParamMap2Str(param);
		}
		this.tagName = cnInfo;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.domain.deal.savesearchcondition";
	}

	@Override
	public String getId() {
		// The key is the user id, API name, tag, then the content.
		return AccountHolder.mProvider.getUserId() + getApiName() + tagName + searchContent;
	}
}
