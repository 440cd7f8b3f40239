/*
 * Holds constants for invoice screens: Chinese display labels paired with English codes,
 * application-status strings, two event keys, and tables that map numeric codes to display text.
 * CommonTerms maps customer and taxpayer types in both directions, so one lookup converts either
 * way. The status tables map in one direction only. The nested annotations have SOURCE retention,
 * so they carry no runtime data.
 */
package com.alibaba.aliyun.biz.invoice.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class InvoiceConsts {
    public static final String ENTERPRISE = "企业";
    public static final String PERSONAL = "个人";
    /**
     * The English codes pair one-to-one with the Chinese labels above; CommonTerms converts
     * between them.
     */
    public static final String EN_ENTERPRISE = "ENTERPRISE", EN_PERSONAL = "PERSONAL";

    public static final String ORDINARY = "增值税普通发票", SPECIAL = "增值税专用发票";
    public static final String EN_ORDINARY = "ORDINARY", EN_SPECIAL = "SPECIAL";

    public static final String APPLYING = "APPLYING";
    public static final String APPROVED = "APPROVED";
    public static final String REJECTED = "REJECTED";

    /**
     * Unlike the status strings above, this code maps only to a display label in CommonTerms.
     */
    public static final String P2E_ORDINARY = "PERSONAL_TO_ENTERPRISE_ORDINARY";
    public static final String ALIYUN_ONLIY = "ALIYUN_ONLIY";

    public static final String UPDTE_ADDR_LIST = "udate_addr_list";
    public static final String UPDTE_INVOICE_LIST = "udate_invoice_list";

    /**
     * For customer and taxpayer types, both directions are stored: get(ENTERPRISE) yields
     * EN_ENTERPRISE, and get(EN_ENTERPRISE) yields ENTERPRISE. Status keys map only to display
     * text, and a key not listed returns null.
     */
    public static final Map<String, String> CommonTerms = new HashMap<String, String>() {
        {
            put(ENTERPRISE, EN_ENTERPRISE);
            put(PERSONAL, EN_PERSONAL);
            put(EN_ENTERPRISE, ENTERPRISE);
            put(EN_PERSONAL, PERSONAL);

            put(ORDINARY, EN_ORDINARY);
            put(SPECIAL, EN_SPECIAL);
            put(EN_ORDINARY, ORDINARY);
            put(EN_SPECIAL, SPECIAL);

            put(APPLYING, "申请中");
            put(APPROVED, "通过");
            put(REJECTED, "拒绝");

            put(P2E_ORDINARY, "个人->企业普票");
        }
    };

    /**
     * Keys 20 and 21 map to the same strings as ORDINARY and SPECIAL; any other code returns null.
     */
    public static final Map<Long, String> LONG_STRING_MAP = new HashMap<Long, String>() {
        {
            put(10L, "营业税");
            put(20L, "增值税普通发票");
            put(21L, "增值税专用发票");
        }
    };

    /**
     * List order sets the picker index: 0 is PERSONAL and 1 is ENTERPRISE.
     */
    public static final ArrayList<String> CustomerTypesArray = new ArrayList<String>(2) {
        {
            add(PERSONAL);
            add(ENTERPRISE);
        }
    };

    /**
     * Index 0 is ORDINARY and index 1 is SPECIAL.
     */
    public static final ArrayList<String> TaxpayerTypeArray = new ArrayList<String>(2) {
        {
            add(ORDINARY);
            add(SPECIAL);
        }
    };

    public static final Long InvoiceType_ALIYUN = 40L, Status_FINCHECKED = 10L, Status_CLOSED = 6L;

    /**
     * Values are HTML font-tagged labels, so they need HTML rendering to show their colors.
     * Several codes share one label, for example 8, 10, 30 and 32, and an unlisted code returns
     * null.
     */
    public static final Map<Long, String> Status_Display_Name = new HashMap<Long, String>(16) {
        {
            put(4L, "<font color=\"#634089\">申请邮寄</font>");
            put(5L, "<font color=\"#00C1DE\">已开发票</font>");
            put(6L, "<font color=\"#999BA4\">作废</font>");
            put(7L, "<font color=\"#F15533\">红冲</font>");
            put(10L, "<font color=\"#35B34A\">正在开票处理</font>");
            put(12L, "<font color=\"#999BA4\">作废</font>");
            put(8L, "<font color=\"#35B34A\">正在开票处理</font>");
            put(9L, "<font color=\"#999BA4\">正在作废</font>");
            put(11L, "<font color=\"#F15533\">正在红冲处理</font>");
            put(14L, "<font color=\"#999BA4\">正在作废</font>");
            put(30L, "<font color=\"#35B34A\">正在开票处理</font>");
            put(31L, "<font color=\"#999BA4\">退票中</font>");
            put(32L, "<font color=\"#35B34A\">正在开票处理</font>");
        }
    };

    /**
     * SOURCE retention means the compiler discards these markers. CustomerType is limited to
     * methods, parameters, fields and locals, while the other three have no target limit.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE })
    public @interface CustomerType{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface TaxpayerType{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ChangeType{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface Status{}
}
