/*
 * Shared base status for several responses; success means resultCode is exactly 200.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response;

public class CommonResult {
    public int resultCode;
    public String msgCode;
    public String msgInfo;
    public String remark;
    public Integer totalCount;

    public boolean isSuccess() {
        return resultCode == 200;
    }
}
