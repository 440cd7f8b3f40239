/*
 * Request parameters for listing the current user's invoice customers. The id is the API name
 * followed by the user id read at call time.
 */
package com.alibaba.aliyun.component.datasource.paramset.invoice;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class ListInvoiceCustomers extends MtopParamSet {

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.invoice.customer.listinvoicecustomers";
	}

	@Override
	public String getId() {
		return getApiName() + DataSourceLauncher.mProvider.getUserId();
	}

}
