/*
 * Removes one saved search condition by its id, keeping the base needEcode.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class DomainRemoveSearchConditionRequest extends MtopParamSet{
	public String id;
	
	public DomainRemoveSearchConditionRequest(String id) {
		this.id = id;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.domain.deal.removesearchcondition";
	}

	@Override
	public String getId() {
		// The key is the user id, API name and condition id, and a null id is appended as the text
		// null.
		return AccountHolder.mProvider.getUserId() + getApiName() + id;
	}

}
