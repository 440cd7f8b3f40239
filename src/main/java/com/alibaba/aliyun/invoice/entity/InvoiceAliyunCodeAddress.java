/*
 * Plain holder for a code with its name, address, contact and phone.
 */
package com.alibaba.aliyun.invoice.entity;

public class InvoiceAliyunCodeAddress {

    public String code;
    public String name;
    public String address;
    public String contacts;
    public String phone;
}
