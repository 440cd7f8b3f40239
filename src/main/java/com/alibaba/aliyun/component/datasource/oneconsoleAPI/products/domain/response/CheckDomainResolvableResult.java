/*
 * Carries a resolvable flag and a reason string, with no logic.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

public class CheckDomainResolvableResult {
    public boolean resolvable;
    public String reason;
}
