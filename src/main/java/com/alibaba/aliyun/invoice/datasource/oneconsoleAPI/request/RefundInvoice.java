/*
 * Carries a RefundInvoice call to aliyunInvoiceExt20240430: invoice id, reason, logistics number,
 * logistics company and remark. The constructor sets all five public fields at once, and the class
 * overrides only the operation and product names.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class RefundInvoice extends CommonOneConsoleInterface {

    public Long InvoiceId;
    public String Reason;
    public String LogisticsNo;
    public String LogisticsCompany;
    public String Remark;




    @Override
    public String apiName() {
        return "RefundInvoice";
    }

    @Override
    public String product() {
        return "aliyunInvoiceExt20240430";
    }

    /**
     * 退票
     *
     * @param InvoiceId 发票Id
     * @param Reason    原因
     * @param LogisticsNo 物流单号
     * @param LogisticsCompany 物流公司
     * @param remark 备注
     */
    public RefundInvoice(long InvoiceId, String Reason, String LogisticsNo,String LogisticsCompany,String remark) {
        // The primitive id is boxed into the Long field, so InvoiceId is non-null after
        // construction.
        this.InvoiceId = InvoiceId;
        this.Reason = Reason;
        this.LogisticsNo = LogisticsNo;
        this.LogisticsCompany = LogisticsCompany;
        this.Remark = remark;
    }

}
