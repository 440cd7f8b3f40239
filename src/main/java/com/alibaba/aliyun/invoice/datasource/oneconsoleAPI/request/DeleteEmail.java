/*
 * Request for DeleteEmail that carries only the ID of the email entry to remove.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DeleteEmail extends CommonOneConsoleInterface {
    public Long Id;

    public DeleteEmail(Long id) {
        this.Id = id;
    }

    @Override
    public String product() {
        return "aliyunInvoiceExt20240430";
    }

    @Override
    public String apiName() {
        return "DeleteEmail";
    }
}
