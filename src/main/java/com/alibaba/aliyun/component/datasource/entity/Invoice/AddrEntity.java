/*
 * Serializable data holder for one invoice mailing address. The boxed Long and Boolean fields stay
 * null until set, so readers must check them before unboxing.
 */
package com.alibaba.aliyun.component.datasource.entity.Invoice;

import java.io.Serializable;

public class AddrEntity implements Serializable {
    /**
     * addressid 地址自增ID
     */
    public Long addressId;
    /**
     * 地址相关
     */
    public String addressee;//收件人名称
    public String province;
    public String city;
    public String county;
    public String phone;
    public String postalCode; //邮编
    /**
     * 写入详细地址
     */
    public String deliveryAddress;
    public Boolean defaultAddress;
    /**
     * 蜜语标签
     */
    public String honeyTips;
    /**
     * 街道
     */
    public String street;
}
