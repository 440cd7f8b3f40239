/*
 * Deletes on-sale domains, holding the sale ids as a list whether one id or many are given.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

import java.util.ArrayList;
import java.util.List;

public class DomainOnSaleDeleteRequest extends MtopParamSet {

	List<String> saleIds;

	public DomainOnSaleDeleteRequest(String saleId) {
		saleIds = new ArrayList<String>();
		saleIds.add(saleId);
	}
	
	public DomainOnSaleDeleteRequest(List<String> ids) {
		// The caller's list itself is kept, so later changes to it show in this request.
		this.saleIds = ids ;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.domain.deal.deldomainonsale" ;
	}

	@Override
	public String getId() {
		// The sale ids are not part of the key.
		return AccountHolder.mProvider.getUserId() + getApiName();
	}

	@Override
	public boolean needEcode() {
		return true;
	}
}
