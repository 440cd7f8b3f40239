/*
 * Models one row of a list of invoicing sources, where itemType says whether the row is a source
 * heading, a source entry or a bottom tip. Several fields come in pairs that differ only in case,
 * such as bizType and BizType, or canInvoiceAmount (a long) and CanInvoiceAmount (a display
 * string). Each spelling is a separate field, and filling one leaves the other unset.
 * NegativeListBean carries nested rows with similar fields in lower-case spellings.
 */
package com.alibaba.aliyun.invoice.entity;

import java.util.List;

/**
 * 来源信息
 */
public class SumEvaluateBizType {
    /**
     * Values for itemType. The no-argument constructor leaves itemType at TYPE_ITEM.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_ITEM = 0;

    public static final int TYPE_Bottom = 2;


    /**
     * 列表项类型: 来源标题:1 来源列表:0 底部单tips:2
     */
    public int itemType = TYPE_ITEM;

    public SumEvaluateBizType() {
    }

    /**
     * For rows that are not plain entries, for example new SumEvaluateBizType(TYPE_TITLE) for a
     * heading.
     */
    public SumEvaluateBizType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * 父类来源
     */
    public String parentBizType;
    /**
     * 最原订单来源
     */
    public String bizType;
    /**
     * A separate field from bizType, so code that reads the source key must check whichever
     * spelling its data filled.
     */
    public String BizType;
    /**
     * 最原订单来源名称
     */
    public String bizTypeName;
    public String BizTypeName;
    /**
     * 可开发票金额sum
     */
    public long   canInvoiceAmount;
    /**
     * 可开发票金额展示：(单位:元)
     */
    public String CanInvoiceAmount;

    /**
     * 未入账欠费总额
     */
    public String DebtAmount;

    /**
     * 可开具的赠送金额
     */
    public String PresentAmount;

    /**
     * 已开发票金额sum
     */
    public long invoicedAmount;

    /**
     * 已开发票金额(不可见)sum
     */
    public long   invisibleAmount;

    /**
     * A long amount like the other sums. Its display string may instead come through NegativeList.
     */
    public long negativeAmount;

    /**
     * 财务调账相关:
     */
    public String InvoicedAmountShow;
    public String PresentAmountShow;
    public List<NegativeListBean> NegativeList;
    /**
     * 赠送金额加财务调增相关字段
     */
    public String InvoicedAmountX;

    /**
     * 产品名称(应用名称)
     */
    public String ProductName;
    /**
     * 更新时间
     */
    public String SearchTime;
    /**
     * 可开发票列表详情数据类型
     */
    public String Type;
    /**
     * 可开发票列表详情数据类型字段值展示
     */
    public String TypeShow;
    /**
     * ISV开发者
     */
    public String OwnerNick;
    /**
     * 单号
     */
    public String OrderNbr;
    /**
     * 交易单号
     */
    public String InstanceId;
    /**
     * 交易时间
     */
    public String BizTime;

    /**
     * A boxed Long that stays null when not filled, so unboxing it then throws
     * NullPointerException.
     */
    public Long Id;
    public String Name;
    public String UserId;
    /**
     * 二级来源
     */
    public String BizName;
    /**
     * 末级来源
     */
    public String OrderType;
    public String OrderTypeShow;
    /**
     * 客户昵称
     */
    public String UserNick;
    /**
     * 一级来源
     */
    public String Organization;
    /**
     * 可开具发票金额展示
     */
    public String CanInvoiceAmountShow;
    /**
     * 可开具发票金额: 纯数字,单位分
     */
    public String Amount;
    /**
     * 产品名称
     */
    public String YunzhiProductName;

    /**
     * Nested row in which amount types vary. For example, invoicedAmount is a String here but a
     * long in the outer class.
     */
    public static class NegativeListBean {

        public String bizTypeName;
        public String bizType;
        public long presentAmount;
        public String presentAmountShow;
        public long canInvoiceAmount;
        public long debtAmount;
        public String invoicedAmount;
        public String canInvoiceAmountShow;
        public String name;
        public String userId;
        public String organization;
        public String userNick;
        public String type;
        public String typeShow;
        public String orderNbr;
        public String bizTime;
        public String searchTime;
        public String productName;
        public String id;
        public String invoicedAmountShow;
        public String yunzhiProductName;
    }
}
