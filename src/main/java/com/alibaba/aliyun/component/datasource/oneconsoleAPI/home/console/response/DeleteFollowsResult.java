/*
 * Holds only a boolean result flag, which defaults to false.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response;

public class DeleteFollowsResult {
    public boolean result;
}
