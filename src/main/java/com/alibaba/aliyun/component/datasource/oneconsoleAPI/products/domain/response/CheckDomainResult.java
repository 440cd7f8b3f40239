package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

/**
 * result of CheckDomain
 *
 */
public class CheckDomainResult {

    /**
     * The CHECK_ values match the codes listed for isChecked. The STATUS_ values 0 to 5 match the
     * codes listed for avail.
     */
    public static final int CHECK_ERROR = -1;
    public static final int CHECK_NO = 0;
    public static final int CHECK_DOING = 1;
    public static final int CHECK_YES = 2;

    public static final int STATUS_AVAILABLE = 1;
    public static final int STATUS_UNAVAILABLE = 0;
    public static final int STATUS_TEMP_UNOPEN = 2;
    public static final int STATUS_PRE_AVAILABLE = 3;
    public static final int STATUS_PENDING_DELETE_PRE_REG = 4;
    public static final int STATUS_PENDING_DELETE_PRE_REG_EXIST = 5;

    /**
     * These negative codes and 10 sit outside the 0 to 5 range of the availability codes.
     */
    public static final int STATUS_TIMEOUT = -1;
    public static final int STATUS_INVALID = -2;
    public static final int STATUS_BLACKLIST = -3;
    public static final int STATUS_UNEXIST = 10;

    public String domainName;
    /**
     * value referenced by domain:
     *      AVAILABLE: 1
     *      UNAVAILABLE: 0
     *      TEMP_UNOPEN: 2
     *      PRE_AVAILABLE: 3
     *      -1: failed
     * Available status sequence of test:
     *      pre_reg: 4
     *      pre_reg_group: 5
     */
    public int avail;

    /**
     * check whether the macroCheckDomain is QUERIED
     * <p/>
     * 0: NO
     * 1: DOING
     * 2: YES
     */
    public int isChecked = 0;

    /**
     * whether the domain is available
     */
    public boolean available = false;

    public String reason;

    public String productId;

    /**
     * ProductType is -1 until it is set.
     */
    public int ProductType = -1;

    public boolean selected = false;

    public String fixedPrice;
    public String opActivity;
    public double price;
    public double originalPrice;

    public int tradeMark;

    /**
     * platinumTerms is a boxed Boolean, so it may be null as well as true or false.
     */
    public Boolean platinumTerms;
}
