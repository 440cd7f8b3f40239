package com.alibaba.aliyun.component.datasource.entity.products.dns;

public class DomainLogEntity {
    /**
     * uid : 物理通道用户
     * domainName : DomainName1
     * action : 修改域名解析
     * actionTimestamp : 1265598419000
     * clientIp : 127.0.0.1
     * message : 302
     */

    public String uid;
    public String domainName;
    public String action;
    /**
     * Boxed Long, null when absent; milliseconds, e.g. 1265598419000.
     */
    public Long actionTimestamp;
    public String clientIp;
    public String message;


}
