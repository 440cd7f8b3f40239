/*
 * Plain holder for DNS binding choices: whether to bind, a period and a type.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

public class DnsBindParam {
    public boolean bindDns;
    public int period;
    public String type;
}
