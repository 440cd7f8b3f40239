/*
 * Reply to moving a domain into a group, naming that group.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response;

public class ChangeDomainGroupResult {

    public String requestId;
    public String groupId;
    public String groupName;
}
