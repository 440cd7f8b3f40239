/*
 * Request parameters for mailing an invoice to an email address. The public fields carry the
 * payload, and getId builds a key from the API name, email, invoice number, invoice id and current
 * user id.
 */
package com.alibaba.aliyun.invoice.datasource.paramset;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

public class InvoiceSendMail extends MtopParamSet {
    public String email;
    public String invoiceNo;
    public long invoiceId;

    public InvoiceSendMail(String email, String invoiceNo, long invoiceId) {
        this.email = email;
        this.invoiceNo = invoiceNo;
        this.invoiceId = invoiceId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.invoice.sendinvoicetoemail";
    }

    @Override
    public String getId(){
        String uid;
        // If the account service or the user id lookup throws, the uid falls back to an empty
        // string so the id can still be built.
        try {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            uid = accountService.getCurrentUid();
        } catch (Exception e) {
            uid = "";
        }
        return getApiName() + email + invoiceNo + invoiceId + uid;
    }
}
