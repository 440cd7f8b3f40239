/*
 * Request parameters for fetching the detail of one invoice address.
 */
package com.alibaba.aliyun.component.datasource.paramset.invoice;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class GetAddressDetail extends MtopParamSet {
	public Long addressId;

	public GetAddressDetail(Long addressId) {
		this.addressId = addressId;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.invoice.address.getaddressdetail";
	}

	@Override
	public String getId() {
		// The Long is appended as text: addressId 42 gives the API name followed by 42, and null
		// gives a trailing null.
		return getApiName() + addressId;
	}

}
