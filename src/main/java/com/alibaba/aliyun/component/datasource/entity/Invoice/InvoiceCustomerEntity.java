/*
 * Plain data holder for an invoice customer's tax and bank details, copy-document URLs, a status
 * and type strings.
 */
package com.alibaba.aliyun.component.datasource.entity.Invoice;

public class InvoiceCustomerEntity {
    public String invoiceTitle;
    public String taxRegisterNo;
    public String registerAddress;
    public String registerPhone;
    public String bankName;
    public String bankAccount;
    public String taxRegisterCopyUrl;//税务登记证明
    public String operatingLicenseCopyUrl;//营业执照复印件
    public String generalTaxpayerQualificationCopyUrl;//一般纳税人证明
    public String status; //状态信息
    public String invoiceTaxpayerType; //纳税人类型：SMALL_SCALE小规模纳税人|GENERAL_TAXPAYER一般纳税人
    public String invoiceCustomerType; //客户类型：     SELLER销售方|BUYER购买方
    /**
     * Boxed Long, so it is null until set; it is the only non-string field in the class.
     */
    public Long invoiceCustomerId; //发票客户id
}
