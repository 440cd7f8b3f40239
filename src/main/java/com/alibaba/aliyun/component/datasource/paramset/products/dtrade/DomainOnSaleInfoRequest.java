/*
 * Fetches the details of one on-sale domain by its sale id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class DomainOnSaleInfoRequest extends MtopParamSet{
	
	String saleId;
	
	public DomainOnSaleInfoRequest( String saleId) {
		super();
		this.saleId = saleId ;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.domain.deal.getdomainonsaleinfo" ;
	}

	@Override
	public String getId() {
		// The sale id is appended, so each sale gets its own key; for example, sale s3 gives the
		// user id, the API name, then s3.
		return AccountHolder.mProvider.getUserId() + getApiName()+ saleId;
	}

	@Override
	public boolean needEcode() {
		return true;
	}
}
