/*
 * Request parameters for the cancel-change call on an invoice customer, which is identified by
 * invoiceCustomerId.
 */
package com.alibaba.aliyun.component.datasource.paramset.invoice;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class CancelChangeInvoiceCustomer extends MtopParamSet {
	public Long invoiceCustomerId;

	public CancelChangeInvoiceCustomer(Long invoiceCustomerId) {
		this.invoiceCustomerId = invoiceCustomerId;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.invoice.customer.cancelchangeinvoicecustomer";
	}

	@Override
	public String getId() {
		// The id is the API name alone and does not include the customer id.
		return getApiName();
	}

}
