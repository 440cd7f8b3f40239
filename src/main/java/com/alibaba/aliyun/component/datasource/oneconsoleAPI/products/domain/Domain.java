/*
 * Plain data holder for one domain, with public fields filled directly and string constants for
 * the status, domain type and audit values those fields carry.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain;

public class Domain {
    /**
     * Stays false until something sets it.
     */
    public boolean canBeSold = false;
    public String registrationDate;
    public String productId;
    public String instanceId;
    public String domainName;
    public String domainGroupId;
    public String domainGroupName;
    public String expirationDate;
    public String expirationDateStatus;
    /**
     * Primitive int, so it reads 0 when never set, while the boxed Long date fields below stay
     * null.
     */
    public int expirationCurrDateDiff;
    public Long expirationDateLong;
    public Long registrationDateLong;
    public String domainStatus;
    public String registrantOrganization;
    public String zhRegistrantOrganization;
    public String email;
    public String remark;
    public String registrantType;
    public boolean premium;
    public String domainType;
    public String domainAuditStatus;

    /**
     * Status codes are Strings, so compare them with equals, not ==.
     */
    public static final String STATUS_ALL = "0";
    public static final String STATUS_RENEW = "1";
    public static final String STATUS_REDEEM = "2";
    public static final String STATUS_NORMAL = "3";
    public static final String STATUS_OUT = "4";
    public static final String STATUS_EDITTING= "5";
    public static final String STATUS_NONAUDIT = "6";
    public static final String STATUS_AUDIT_FAIL= "7";
    public static final String STATUS_AUDITING= "8";

    public static final String DOMAIN_TYPE_G = "gTLD";//G通用顶级域名
    public static final String DOMAIN_TYPE_CT = "ccTLD";

    public static final String DOMAIN_TYPE_NG = "New gTLD";
    public static final String DOMAIN_TYPE_OTHER = "other";

    /**
     * These four strings are the same as the statuses in RegistrantProfile.REALNAMESTATUS.
     */
    public static final String AUDIT_STATUS_NONAUDIT = "NONAUDIT";
    public static final String AUDIT_STATUS_AUDITING = "AUDITING";
    public static final String AUDIT_STATUS_SUCCEED = "SUCCEED";
    public static final String AUDIT_STATUS_FAILED = "FAILED";
}
