package com.alibaba.aliyun.component.datasource.entity.Invoice;

public class InvoiceEntity {
    /**
     * 物流单号
     */
    public String shipNo;
    /**
     * 发票类型
     */
    public String title;//如果是增值税 是增值税专用发票  普票 则是 普票
    /**
     * Two separate codes: invoicingType picks an ordinary or a VAT invoice, and invoiceType picks
     * blue, red or negative blue.
     */
    public Long invoicingType;//0-----是普票 1-----是增值税发票
    public Long invoiceType;//0-----------标准蓝票 ;1-----红字发票；；2---------负数蓝票
    /** The tax kind the older invoice detail shows (a key of its LONG_STRING_MAP: 10, 20 or 21). */
    public Long invoiceClass;
    /**
     * id
     */
    public Long id;
    /**
     * 发票金额
     */
    public Long invoiceAmount;
    /**
     * 发票代码
     */
    public String invoiceCode;
    /**
     * 发票号码
     */
    public String invoiceNo;
    /**
     * 状态
     */
    public Long status; //0-----申请中    1------待寄出    2-------已寄出3--------已中奖（只有当在红字确认单可能返回让用户中奖后反馈后的订单状态更新为已中奖）
    public Long gmtCreate;

    /**
     * 地址相关
     */
    public String addressee;//收件人名称
    public String address;  // 邮寄地址
    public String logistics;//运输方式 EMS 、  专快递 、 平邮
    public String phone;
    public String postalCode; //邮编
    public Long payType;//付款方式   0--------是1------否
    public String checkNotice;
}
