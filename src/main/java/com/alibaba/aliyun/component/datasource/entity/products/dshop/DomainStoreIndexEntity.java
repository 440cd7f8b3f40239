/*
 * Carries one domain's store listing: its name, current and original price, trademark and activity
 * fields, and an int status in avail.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dshop;

public class DomainStoreIndexEntity {
    /**
     * The status codes run from -3 to 10 with gaps, so compare them for equality only and never
     * use them as a range or an index.
     */
    public static final int STATUS_AVALIABLE = 1;
    public static final int STATUS_TEMP_UNOPEN = 2;
    public static final int STATUS_PRE_AVALIABLE = 3;
    public static final int STATUS_UNAVALIABLE = 0;
    public static final int STATUS_UNEXIST = 10;
    public static final int STATUS_TEMP_UNAVALIABLE = -3;
    public static final int STATUS_EXCEPTION = -1;
    public String domainName;
    public double price;
    public double originalPrice;

    public int tradeMark;

    public String opActivity;
    public String reason;

    public int avail;

    public String productId;
    public Boolean platinumTerms;

}
