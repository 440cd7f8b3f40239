/*
 * Holder with a numeric code, a list of material entries, a request id and a boxed success flag
 * that is null when unset.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.launch.response;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.launch.AdsMaterialInfo;

import java.util.List;

public class GetBootScreenResult {
    public int code;
    public List<AdsMaterialInfo> data;
    public String httpStatusCode;
    public String requestId;
    public Boolean success;
}
