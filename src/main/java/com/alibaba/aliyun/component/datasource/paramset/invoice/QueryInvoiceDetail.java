/*
 * Request parameters for querying one invoice by id. The id field is appended to the API name, so
 * a null id gives a trailing null.
 */
package com.alibaba.aliyun.component.datasource.paramset.invoice;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class QueryInvoiceDetail extends MtopParamSet {
	public Long id;

	public QueryInvoiceDetail(Long id) {
		this.id = id;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.invoice.queryinvoiceinfobyid";
	}

	@Override
	public String getId() {
		return getApiName() + id;
	}
}
