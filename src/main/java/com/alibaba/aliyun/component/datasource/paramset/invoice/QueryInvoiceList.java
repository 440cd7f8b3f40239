/*
 * Request parameters for a paged invoice query filtered by invoice type and status.
 */
package com.alibaba.aliyun.component.datasource.paramset.invoice;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

/*
* 根据查询条件去查询发票
* */
public class QueryInvoiceList extends MtopParamSet {
    public Long invoiceType;

    public Long status;

    public int pageNum;

    public int pageSize;

    public QueryInvoiceList(Long invoiceType, Long status, int pageNum, int pageSize) {
        this.invoiceType = invoiceType;
        this.status = status;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.invoice.queryinvoicelist";
    }

    @Override
    public String getId() {
        // Each filter and page value is appended without separators. For example, type 1, status
        // 2, page 3 and size 10 end the id in 12310 after the user id, and null filters appear as
        // null.
        return getApiName() + DataSourceLauncher.mProvider.getUserId() + invoiceType + status + pageNum + pageSize;
    }
}
