/*
 * Describes one DNS record by adding record fields, such as host, type, value, line and TTL, to
 * the inherited domain fields.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new;

import com.alibaba.aliyun.component.datasource.entity.products.dns.DomainEntity;

public class DnsDomainResolvingEntity extends DomainEntity {

    /**
     * The two values status is expected to hold; nothing here checks that it does.
     */
    public static final String STATUS_ENABLE = "Enable";
    public static final String STATUS_DISABLE = "Disable";


    public String recordId;// 记录ID
    public String rr; // 主机记录
    public String line; // 解析线路
    public String type; // 解析记录类型
    public String value; // 解析记录值
    public String priority; // 记录优先级
    public String status; // 记录状态，状态为 Enable 或者 Disable。
    public boolean locked; // 记录是否锁定
    public long ttl;
    public boolean processing; // 记录是否处在修改状态
}
