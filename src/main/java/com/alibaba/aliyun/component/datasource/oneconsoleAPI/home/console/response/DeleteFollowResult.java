/*
 * Holds a follow record's user id, instance id, product and order column, all as strings.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response;

public class DeleteFollowResult {
    public String aliUid;
    public String instanceId;
    public String orderColumn;
    public String product;
}
