/*
 * Request that reuses the action name ListUsers but returns ims instead of ram from product. It
 * adds a Status string to the marker and item count, and stores all three values as given.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class ListUsersFreeze extends CommonOneConsoleInterface {
    public ListUsersFreeze(String marker, Integer maxItems, String status) {
        this.Marker = marker;
        this.MaxItems = maxItems;
        Status = status;
    }

    public String Marker;
    public Integer MaxItems;
    public String Status;

    @Override
    public String apiName() {
        return "ListUsers";
    }
    @Override
    public String product() {
        return "ims";
    }

}
