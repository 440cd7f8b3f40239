/*
 * Plain holder for one domain log entry; actionTimestamp is a boxed Long and can therefore be
 * null.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns;

/**
 * 获取域名日志返回实体
 */
public class DnsDomainLogType {
    public String zoneId;
    public String action;
    public String domainName;
    public String clientIp;
    public Long actionTimestamp;
    public String actionTime;
    public String message;
}
