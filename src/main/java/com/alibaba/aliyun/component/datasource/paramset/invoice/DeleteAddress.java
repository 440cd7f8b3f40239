/*
 * Request parameters for deleting one invoice address by its id. The request id is the API name
 * alone.
 */
package com.alibaba.aliyun.component.datasource.paramset.invoice;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class DeleteAddress extends MtopParamSet {

	public Long addressId;

	public DeleteAddress(Long addressId) {
		this.addressId = addressId;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.invoice.address.deleteaddress";
	}

	@Override
	public String getId() {
		return getApiName();
	}

}
