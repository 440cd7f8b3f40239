/*
 * Request parameters for the paged evaluate-detail list of one invoice.
 */
package com.alibaba.aliyun.component.datasource.paramset.invoice;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class QueryeValuateDtlList extends MtopParamSet {
	public Long invoiceId;
	public int pageNum;
	public int pageSize;

	public QueryeValuateDtlList(Long invoiceId, int pageNum, int pageSize) {
		this.invoiceId = invoiceId;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.invoice.queryevaluatedtllist";
	}

	@Override
	public String getId() {
		// The id is built from the API name and the page values only; for example, page 1 and size
		// 20 append 120. invoiceId is not part of it.
		return getApiName() + pageNum + pageSize;
	}

}
