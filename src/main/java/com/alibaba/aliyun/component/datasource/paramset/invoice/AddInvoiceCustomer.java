/*
 * Request parameters for adding an invoice customer with a title, a customer type and a taxpayer
 * type, each copied from the constructor.
 */
package com.alibaba.aliyun.component.datasource.paramset.invoice;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class AddInvoiceCustomer extends MtopParamSet {
	public String invoiceTitle;
	public String invoiceCustomerType;
	public String invoiceTaxpayerType;

	public AddInvoiceCustomer(String invoiceTitle, String invoiceCustomerType,
							  String invoiceTaxpayerType) {
		this.invoiceTitle = invoiceTitle;
		this.invoiceCustomerType = invoiceCustomerType;
		this.invoiceTaxpayerType = invoiceTaxpayerType;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.invoice.customer.addinvoicecustomer";
	}

	@Override
	public String getId() {
		// The id is the API name alone, so it does not change with the title or the types passed
		// in.
		return getApiName();
	}

}
