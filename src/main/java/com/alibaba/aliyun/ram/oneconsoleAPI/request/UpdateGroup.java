/*
 * Request for the ram UpdateGroup action. It holds the current group name, which picks the group,
 * plus a new name and new comments.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class UpdateGroup extends CommonOneConsoleInterface {
    /**
     * Arguments come in the order current name, new name, new comments.
     */
    public UpdateGroup(String groupName, String newGroupName, String newComments) {
        this.GroupName = groupName;
        this.NewGroupName = newGroupName;
        this.NewComments = newComments;
    }

    public String GroupName;
    public String NewGroupName;
    public String NewComments;

    @Override
    public String apiName() {
        return "UpdateGroup";
    }
    @Override
    public String product() {
        return "ram";
    }

}
