/*
 * Holds an mtop request to send an invoice to an email address, carrying the address, invoice
 * number and invoice id. It extends MtopParamSet instead of the OneConsole base and builds an id
 * from its fields plus the current account uid.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class SendInvoiceToEmail extends MtopParamSet {

    public String email;
    public String invoiceNo;
    public long invoiceId;

    public SendInvoiceToEmail(String email, String invoiceNo, long invoiceId) {
        this.email = email;
        this.invoiceNo = invoiceNo;
        this.invoiceId = invoiceId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.invoice.sendinvoicetoemail";
    }

    @Override
    public String getId() {
        // The uid stays empty if the account lookup throws, so the id then matches the one built
        // with no signed-in user.
        String uid = "";
        try {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            uid = accountService.getCurrentUid();
        } catch (Exception e) {
            // without a current account the id is built without a uid
        }
        // Parts are joined with no separator, e.g. email a@b, invoiceNo X1, id 5 and uid 42 give
        // the API name followed by a@bX1542.
        return getApiName() + email + invoiceNo + invoiceId + uid;
    }
}
