/*
 * Plain holder for one record log entry with action, time, client IP and message; the timestamp is
 * a nullable Long.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns;

/**
 * 获取解析记录日志返回实体
 */
public class DnsRecordLogType {
    public String action;
    public Long actionTimestamp;
    public String actionTime;
    public String clientIp;
    public String message;
}
