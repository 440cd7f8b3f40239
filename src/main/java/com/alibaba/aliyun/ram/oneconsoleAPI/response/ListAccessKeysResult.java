/*
 * Holds a RamAccessKeyList and the request id string.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.response;

import com.alibaba.aliyun.ram.entity.RamAccessKeyList;

public class ListAccessKeysResult {
    public RamAccessKeyList accessKeys;
    public String requestId;

}
