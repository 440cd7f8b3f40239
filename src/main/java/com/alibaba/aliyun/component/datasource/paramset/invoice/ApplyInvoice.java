/*
 * Request parameters for applying for an invoice, wrapping an ApplyInvoiceParam object built by
 * the caller.
 */
package com.alibaba.aliyun.component.datasource.paramset.invoice;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.entity.Invoice.ApplyInvoiceParam;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

/*
* 申请开发票的请求
* */
public class ApplyInvoice extends MtopParamSet {
    public ApplyInvoiceParam param;

    public ApplyInvoice(ApplyInvoiceParam param) {
        // The reference is stored as given, so later changes the caller makes to that object show
        // through this request.
        this.param = param;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.invoice.applyinvoice";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }
}
