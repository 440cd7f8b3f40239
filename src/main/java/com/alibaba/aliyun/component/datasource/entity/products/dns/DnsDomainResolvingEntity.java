/*
 * A DNS resolution record that adds record fields, two boolean flags and a status to the inherited
 * domain fields.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dns;

public class DnsDomainResolvingEntity extends DomainEntity {
    public String rrId;
    public String rr;
    public String type;
    public String value;
    public String line;
    public boolean locked;
    public boolean processing;
    public String status;
    public String priority;
}
