/*
 * Names the RevokeInvoiceByInvoiceId operation of aliyunInvoiceExt20240430 and holds one public
 * ApplyId, set by the constructor and nullable since it takes a boxed Long.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class RevokeInvoiceByInvoiceId extends CommonOneConsoleInterface {

    public Long ApplyId;

    @Override
    public String apiName() {
        return "RevokeInvoiceByInvoiceId";
    }


    @Override
    public String product() {
        return "aliyunInvoiceExt20240430";
    }

    public RevokeInvoiceByInvoiceId(Long ApplyId){
        this.ApplyId = ApplyId;
    }
}
