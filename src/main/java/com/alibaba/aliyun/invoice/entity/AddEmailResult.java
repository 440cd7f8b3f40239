/*
 * Plain result holder: numeric code, message, request id and success flag.
 */
package com.alibaba.aliyun.invoice.entity;

public class AddEmailResult {
    public int Code;
    public String Message;
    public String RequestId;
    public boolean Success;
}
