/*
 * Holds one domain's listing data: name, owner, status, expiry, sale and product ids, and
 * real-name check state.
 */
package com.alibaba.aliyun.component.datasource.entity.products.domain;

public class DomainEntity {

    public String domainName;//域名
    public String owner;//域名拥有人
    public int status;// 状态
    public String pmt;
    public boolean premium;// 是否是高价域名
    /**
     * A boxed Long, so unlike status it can be null.
     */
    public Long expiredTime;//过期时间
    public String saleId;// 促销Id
    public String action;// 用于控制当前域名可以执行的域名操作
    public String productId;

    /**
     * These codes are strings, matching domainAuthStatus, not the int status field.
     */
    public static final String AUTH_STATUS_OK = "1";//核验成功
    public static final String AUTH_STATUS_CHECKING = "2";//核验中
    public static final String AUTH_STATUS_FAILED = "3";//核验失败
    public static final String AUTH_STATUS_NOT_YET = "4";//未开始核验

    public String domainAuthStatus; //域名实名核验状态，核验状态，1（核验成功）、2（核验中）、3（核验失败）、4（未开始核验）
}
