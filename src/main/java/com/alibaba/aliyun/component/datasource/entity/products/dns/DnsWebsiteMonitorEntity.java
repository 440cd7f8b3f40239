/*
 * One page of site-monitoring tasks: SiteMonitors wraps a DnsSiteMonitorEntity list. With the
 * sample PageSize 1 and TotalCount 14, fetching all tasks takes 14 pages.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns;

import java.util.List;

/**
 * 说明:域名网站监控列表
 */
public class DnsWebsiteMonitorEntity {
    /**
     * PageSize : 1
     * TotalCount : 14
     * PageNumber : 1
     * HostId :
     * RequestId : 28795625-EB62-4AA1-8219-598F4A324CA6
     * Code :
     * Message :
     */
    public int PageSize;
    public int TotalCount;
    public int PageNumber;
    public String HostId;
    public SiteMonitorList SiteMonitors;
    public String RequestId;
    public String Code;
    public String Message;

    public static class SiteMonitorList {
        public List<DnsSiteMonitorEntity> SiteMonitor;
    }
}
