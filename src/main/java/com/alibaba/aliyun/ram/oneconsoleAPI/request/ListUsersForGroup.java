/*
 * Request for the ram ListUsersForGroup action. It holds a group name plus the same Marker and
 * MaxItems pair that ListUsers carries.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class ListUsersForGroup extends CommonOneConsoleInterface {
    /**
     * Arguments come in the order group name, marker, max items, and none of them is checked for
     * null.
     */
    public ListUsersForGroup(String groupName, String marker, Integer maxItems) {
        this.GroupName = groupName;
        this.Marker = marker;
        this.MaxItems = maxItems;
    }

    public String GroupName;
    public String Marker;
    public Integer MaxItems;

    @Override
    public String apiName() {
        return "ListUsersForGroup";
    }
    @Override
    public String product() {
        return "ram";
    }

}
