/*
 * Names account tags, each as a series and type pair; toString joins the two with a dot.
 */
package com.alibaba.aliyun.module.account.service.model;

public enum AccountTag {
    TAG_RESELLER("distribution", "type.reseller"),
    TAG_FINANCIAL("fd_white_list", "financial_settlement"),
    TAG_MUTIINVOICETYPE("lab.whiteSeries", "lab.mutiInvoiceType");
    
    private String series;
    private String type;

    private AccountTag(String series, String type) {
        this.series = series;
        this.type = type;
    }

    /**
     * Builds a new array on each call, so callers may change it; it lists all three constants in
     * declaration order.
     */
    public static AccountTag[] getAllTags() {
        return new AccountTag[]{TAG_RESELLER, TAG_FINANCIAL, TAG_MUTIINVOICETYPE};
    }

    public String getSeries() {
        return this.series;
    }

    public String getType() {
        return this.type;
    }

    @Override
    public String toString() {
        // For example, TAG_RESELLER gives "distribution.type.reseller".
        return this.series + "." + this.type;
    }
}
