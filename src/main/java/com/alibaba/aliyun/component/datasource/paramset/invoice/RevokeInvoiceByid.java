/*
 * Request parameters for revoking an invoice by id with a remark. The request id is the API name
 * plus the invoice id, without the remark.
 */
package com.alibaba.aliyun.component.datasource.paramset.invoice;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class RevokeInvoiceByid extends MtopParamSet {

	public Long id;
	public String checkRemark;

	public RevokeInvoiceByid(Long id, String checkRemark) {
		this.id = id;
		this.checkRemark = checkRemark;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.invoice.revokeinvoicebyid";
	}

	@Override
	public String getId() {
		return getApiName() + id;
	}

}
