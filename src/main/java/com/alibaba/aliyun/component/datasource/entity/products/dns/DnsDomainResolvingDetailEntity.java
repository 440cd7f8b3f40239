/*
 * Adds a record priority and TTL to DnsDomainResolvingEntity; ttl is held as a String while
 * priority is an int.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns;

import com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new.DnsDomainResolvingEntity;

public class DnsDomainResolvingDetailEntity extends DnsDomainResolvingEntity {


    /**
     * Priority : 1
     * TTL : 5
     */

    public int priority;
    public String ttl;


}
