/*
 * Request for AddEmail that carries an email address and a boolean default flag, both set through
 * the constructor.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class AddEmail extends CommonOneConsoleInterface {
    public String Email;
    public boolean DefaultSign;

    public AddEmail(String email, boolean sign) {
        this.Email = email;
        this.DefaultSign = sign;
    }

    @Override
    public String product() {
        return "aliyunInvoiceExt20240430";
    }

    @Override
    public String apiName() {
        return "AddEmail";
    }
}
