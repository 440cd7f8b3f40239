package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

/**
 * Uses the same API name and product as RefundInvoice, adding deduction status, entry status and
 * red bill number.
 */
public class RefundInvoiceTwo extends CommonOneConsoleInterface {

    public Long InvoiceId;//发票Id
    public String Reason;//退票理由
    public String LogisticsNo;//物流单号
    public String LogisticsCompany;//物流公司
    public String Remark;//备注
    /**
     * deductionStatus may be null, while entryStatus always holds a value, 0 if none was given.
     */
    public Integer deductionStatus; //抵扣状态
    public int entryStatus;//入账状态
    public String redBillNo;//红字发票号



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
     * @param InvoiceId          发票Id
     * @param Reason             原因
     * @param LogisticsNo        物流单号
     * @param LogisticsCompany   物流公司
     * @param remark             备注
     * @param deductionStatus    抵扣状态
     * @param entryStatus        入账状态
     * @param redBillNo          红字发票号
     */
    public RefundInvoiceTwo(long InvoiceId, String Reason, String LogisticsNo, String LogisticsCompany, String remark, Integer deductionStatus, int entryStatus, String redBillNo) {
        this.InvoiceId = InvoiceId;
        this.Reason = Reason;
        this.LogisticsNo = LogisticsNo;
        this.LogisticsCompany = LogisticsCompany;
        this.Remark = remark;
        this.deductionStatus = deductionStatus;
        this.entryStatus = entryStatus;
        this.redBillNo = redBillNo;
    }

}
