/*
 * Pairs a display name with a renewal period held as an int.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response;

public class RenewPeroid {

    public String name;
    public int period;
}
