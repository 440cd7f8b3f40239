/*
 * Describes one virtual host: product and sale ids, host name, domain, ip and expiry time.
 */
package com.alibaba.aliyun.component.datasource.entity.products.vh;

public class VirtualHostEntity {
    public String productId;
    public String saleId;
    public String hostName;
    public String domain;
    public String ip;
    public long expireTime;
}
