/*
 * Request parameters for fetching the detail of one invoice customer. Unlike the change and cancel
 * requests, the customer id here is a String.
 */
package com.alibaba.aliyun.component.datasource.paramset.invoice;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class GetInvoiceCustomerDetail extends MtopParamSet {
	public String invoiceCustomerId;

	public GetInvoiceCustomerDetail(String invoiceCustomerId) {
		this.invoiceCustomerId = invoiceCustomerId;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.invoice.customer.getinvoicecustomerdetail";
	}

	@Override
	public String getId() {
		// The id is the API name followed directly by the customer id text.
		return getApiName() + this.invoiceCustomerId;
	}

}
