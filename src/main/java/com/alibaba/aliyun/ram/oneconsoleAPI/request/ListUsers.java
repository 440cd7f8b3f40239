/*
 * Request for the ram ListUsers action, holding the marker string and maximum item count given to
 * the constructor.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class ListUsers extends CommonOneConsoleInterface {
    public String Marker;
    /**
     * Boxed Integer, so it may be null.
     */
    public Integer MaxItems;

    public ListUsers(String marker, Integer maxItems) {
        this.Marker = marker;
        this.MaxItems = maxItems;
    }

    @Override
    public String apiName() {
        return "ListUsers";
    }
    @Override
    public String product() {
        return "ram";
    }

}
