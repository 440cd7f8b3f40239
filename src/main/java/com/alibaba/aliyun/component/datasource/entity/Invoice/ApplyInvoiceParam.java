package com.alibaba.aliyun.component.datasource.entity.Invoice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApplyInvoiceParam implements Serializable {
    /**
     * 发票邮寄地址
     */
    public String addressId;


    /**
     * 发票金额
     */
    public Long amount;
    /**
     * 订单号
     */
    public List<String> orderIds = new ArrayList<>();

    /**
     * 发票类型
     *<p/>
     * 0 – 普通发票<br>
     * 1 – 增值税发票（必选 title 为 type 的内容）<br>
     */
    public Long invoicingType;

    /**
     * 收票信息ID
     * （invoicingType 不为空时，此字段必填）
     * （invoicingType=0 时，用 title 的内容填写）
     * （invoicingType=1 时，用 title 标签下 generalInvoiceVo 对象中的 titleId 内容填写）
     */
    public String titleId;

    /**
     * 调用终端，如['dingding','aliyun','m']
     */
    public String fromAPP;

    /**
     * Always sets invoicingType 0 and fromAPP "aliyun". orderIdlist is copied into orderIds and
     * must not be null, because addAll throws on null.
     */
    public ApplyInvoiceParam(List<String> orderIdlist, String titleId, String addressId, long amount) {
        orderIds.addAll(orderIdlist);
        this.titleId = titleId;
        this.addressId = addressId;
        this.amount = amount;
        fromAPP = "aliyun";
        invoicingType = 0L;
    }

    @Override
    public String toString() {
        // Fields are joined with no separator. For example, orderIds [a], amount 100 and titleId
        // t1 give "[a]100t1" and so on.
        return orderIds + "" + amount + "" + titleId + "" + addressId + "" + fromAPP + "" + invoicingType;
    }
}
