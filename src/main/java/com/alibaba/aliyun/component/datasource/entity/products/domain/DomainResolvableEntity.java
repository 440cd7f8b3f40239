/*
 * Tells whether a domain can be resolved, with a reason string.
 */
package com.alibaba.aliyun.component.datasource.entity.products.domain;

public class DomainResolvableEntity {
    public boolean resolvable;
    public String reason;
}
