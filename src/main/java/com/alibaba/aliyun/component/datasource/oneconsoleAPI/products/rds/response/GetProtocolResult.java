/*
 * Holds the configured protocol URL and the text shown for it.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.rds.response;

public class GetProtocolResult {
    /**
     * 协议URL
     */
    public String configedProtocolURL;
    /**
     * 协议文本
     */
    public String configedProtocolURLName;
}
