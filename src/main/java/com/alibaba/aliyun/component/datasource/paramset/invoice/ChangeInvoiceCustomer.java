/*
 * Request parameters for changing an invoice customer's title, customer type and taxpayer type,
 * with changeType carried alongside. All five values come straight from the constructor.
 */
package com.alibaba.aliyun.component.datasource.paramset.invoice;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class ChangeInvoiceCustomer extends MtopParamSet {
	public Long invoiceCustomerId;
	public String invoiceTitle;
	public String invoiceCustomerType;
	public String invoiceTaxpayerType;
	public String changeType;

	public ChangeInvoiceCustomer(Long invoiceCustomerId, String invoiceTitle,
								 String invoiceCustomerType, String invoiceTaxpayerType,
								 String changeType) {
		this.invoiceCustomerId = invoiceCustomerId;
		this.invoiceTitle = invoiceTitle;
		this.invoiceCustomerType = invoiceCustomerType;
		this.invoiceTaxpayerType = invoiceTaxpayerType;
		this.changeType = changeType;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.invoice.customer.changeinvoicecustomer";
	}

	@Override
	public String getId() {
		// Only the API name forms the id, so changes for two different customers produce the same
		// id.
		return getApiName();
	}

}
