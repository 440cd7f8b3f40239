/*
 * Integer codes for domain trade actions, plus a small holder that pairs one code with its display
 * text; the codes 0 through 12 are each used by exactly one constant, with CANCEL taking 1
 * although it is declared last.
 */
package com.alibaba.aliyun.biz.products.dtrade.util;

/**
* 行为实体类
*/
public class DomainTradeAction {
    /**
     * 待支付
     */
    public static final int PAY = 0;
    /**
     * 待释放
     */
    public static final int RELEASE = 2;
    /**
     * 待出价
     */
    public static final int BID = 3;
    /**
     * 待代理
     */
    public static final int PROXY = 4;
    /**
     * 待保证金
     */
    public static final int BAIL = 5;
    /**
     * 一口价购买
     */
    public static final int BUY_NOW = 6;
    /**
     * 上架
     */
    public static final int ON_SELL = 7;
    /**
     * 下架
     */
    public static final int OFF_SELL = 8;
    /**
     * 删除
     */
    public static final int DELETE = 9;
    /**
     * 确定
     */
    public static final int CONFIRM = 10;
    /**
     * 拒绝
     */
    public static final int REFUSE = 11;
    /**
     * 编辑
     */
    public static final int EDIT = 12;
    /**
     * 取消
     */
    public static final int CANCEL = 1;

    /**
     * Stores the given code and text as they are; nothing checks that the code matches one of the
     * constants above, so any int is accepted.
     */
    public DomainTradeAction(int action,String name) {
        this.action = action;
        this.name = name;
    }

    /**
     * 行为
     */
    public int action;

    /**
     * 行为对应的文字描述
     */
    public String name;

}
