/*
 * Response holder with a single result string from a share request.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response;

public class ShareResourceResult {
    public String result;
}
