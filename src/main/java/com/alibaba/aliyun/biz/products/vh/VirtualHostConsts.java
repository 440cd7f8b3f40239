/*
 * Holds the event key string used for a virtual host pay success.
 */
package com.alibaba.aliyun.biz.products.vh;

public class VirtualHostConsts {
    public static final String VIRTUAL_PAY_SUCCESS = "virtual_pay_success";

}
