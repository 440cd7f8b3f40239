package com.alibaba.aliyun.component.datasource.entity.products.dns;

/**
 * Shared reply: RequestId, plus Code and Message describing an error, as in the sample.
 */
public class DnsCommonResponseEntity {
    /**
     * RequestId : 5B11EE81-950C-4CAA-811E-F6FF0A86AE30
     */

    public String RequestId;
    /**
     * Code : DomainRecordInvalid
     * Message : The extend information of the resource is invalid, please check it.
     */

    public String Code;
    public String Message;

}
