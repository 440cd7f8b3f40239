/*
 * A DomainGroupEntity that also carries the list of DomainEntity items in that group.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns;

import com.alibaba.aliyun.component.datasource.entity.products.DomainGroupEntity;

import java.util.List;

public class DnsIndexGroupEntity extends DomainGroupEntity {
    public List<DomainEntity> domains;

}
