/*
 * Holds a canAuth flag along with regType, holder and msg strings.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

public class DomainCheckAuthResult {
    public boolean canAuth;
    public String regType;
    public String holder;
    public String msg;
}
