/*
 * Opens on-sale domains given one sale id or a list; the single-id form wraps the id in a new
 * list.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

import java.util.ArrayList;
import java.util.List;

public class DomainOnSaleOpenRequest extends MtopParamSet{
	
	List<String> saleIds;
	
	public DomainOnSaleOpenRequest(String saleIds) {
		this.saleIds = new ArrayList<String>();
		this.saleIds.add(saleIds);
	}
		
	public DomainOnSaleOpenRequest(List<String> saleIds) {
		// The passed list is stored by reference, not copied.
		this.saleIds = saleIds;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.domain.deal.opendomainonsale" ;
	}

	@Override
	public String getId() {
		// The key ignores the sale ids and holds only the user id and API name.
		return AccountHolder.mProvider.getUserId() + getApiName();
	}

	@Override
	public boolean needEcode() {
		return true;
	}
}
