/*
 * Data holder for one virtual host: domain, name, IP, product and sale ids, and expiry time.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh;

public class VirtualHost {
    public String domain;
    public String hostName;
    public String ip;
    public String productId;
    public String saleId;
    public long expireTime;
}
