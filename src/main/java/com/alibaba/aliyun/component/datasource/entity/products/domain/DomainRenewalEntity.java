/*
 * Holds a renewal status, a count and a name.
 */
package com.alibaba.aliyun.component.datasource.entity.products.domain;

public class DomainRenewalEntity {

    public String status; //域名续费状态
    public int count;//续费数量
    public String name;
}
