package com.alibaba.aliyun.component.datasource.oneconsoleAPI.finance.response;

/**
 * Every amount arrives as a string, so parse it before any arithmetic. From the rule in
 * CreditBalanceAmount's own comment, a credit amount of 1000 with 300 of uncleared charges leaves
 * a credit balance of 700.
 */
public class UserAvailableAmountResult {

    /**
     * 账号充值可用总余额。 格式： 无 必填： 是
     */
    public String AvailableAmount;

    /**
     * 现金余额：指客户通过网上、线下渠道进行充值的金额。 格式： 无 必填： 是
     */
    public String CashBalanceAmount;

    /**
     * 信用额度：代表着客户自主设定的一个信用额度上限。 格式： 无 必填： 是
     */
    public String CreditAmount;

    /**
     * 信用余额：信用额度的余额。指客户在“信用额度”的基础上的剩余额度，剩余额度 = 信用额度 - 已产生尚未清算的费用。 格式： 无 必填： 是
     */
    public String CreditBalanceAmount;

    /**
     * 信用额退款：代表着客户在信用额度使用过程中，同比例退款至信用额余额的金额。 格式： 无 必填： 是
     */
    public String CreditRefundAmount;

    /**
     * 本字段适用于支持票据支付的用户。 客户在阿里云消费后，未及时进行银行汇款去付款，所以将目前所剩的未清算费用放到此处。 格式： 无 必填： 是
     */
    public String CurrentUnclearAmount;

    /**
     * 本字段适用于支持票据支付的用户。已清算：指客户银行订单已经完成汇款付款。 格式： 无 必填： 是
     */
    public String HistoryUnclearAmount;

    /**
     * 该字段适用于阿里云国际站支持票据支付的用户。 指现金余额作为票据支付使用部分。 格式： 无 必填： 是
     */
    public String NegativeBillAmount;

    /**
     * 请求ID值。Request ID是调用方发起每个请求全局唯一标识符，如果遇到系统错误，可以通过此RequestID联系我们排查问题。
     * 格式： 无 必填： 是
     */
    public String RequestId;

    /**
     * 请求时间戳。 按照ISO规范 yyyy-MM-dd‘T’HH:mm:ss‘Z’格式。
     * 格式： 无 必填： 是
     */
    public String TimeStamp;

    /**
     * 指现金余额作为汇款使用的可用部分。即客户成功提交的汇款，剩余未入账的部分。 格式： 无 必填： 是
     */
    public String TotalCashAmount;

    /**
     * 账号阿里云ID，即阿里云粘贴于个人资料的用户ID。 格式： 无 必填： 是
     */
    public String Uid;

    /**
     * 未清算：指客户通过余额在汇款账户里的未完成付款的款项（即除去现金余额的所剩未入账部分）。即客户成功提交的汇款，剩余未入账的部分。
     * 格式： 无 必填： 是
     */
    public String UnclearedAmount;

    /**
     * 该字段适用于支持票据支付的用户。 未清算被划分为当月及历史未清算费用。 此处代表历史未清算所占的金额。
     * 格式： 无 必填： 是
     */
    public String UnsettledAmount;

    /**
     * 该字段仅阿里云国际站用户可见。 支持银承付款的企业客户使用银行承兑进行支付。在阿里云系统中记录已对接开通银行提交申请的银承总额。
     * 格式： 无 必填： 是
     */
    public String BankAcceptanceAmount;

    /**
     * 付款账号ID。账户ID是阿里云用户账号的唯一标识。对应于“阿里云云账户管理”网站中的付款账号名称。创建或登录阿里云账户后，“设置”页面上的“安全设置”或VerifiedID下的值即为付款账号名称。
     * 格式： 无 必填： 是
     */
    public String BillingAccountId;
}
