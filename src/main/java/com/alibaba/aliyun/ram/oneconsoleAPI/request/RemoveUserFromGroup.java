/*
 * Request for the ram RemoveUserFromGroup action, carrying the user name and group name that
 * identify the membership to remove.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class RemoveUserFromGroup extends CommonOneConsoleInterface {
    /**
     * Parameter order is user first, then group.
     */
    public RemoveUserFromGroup(String userName, String groupName) {
        this.UserName = userName;
        this.GroupName = groupName;
    }

    public String UserName;
    public String GroupName;

    @Override
    public String apiName() {
        return "RemoveUserFromGroup";
    }
    @Override
    public String product() {
        return "ram";
    }

}
