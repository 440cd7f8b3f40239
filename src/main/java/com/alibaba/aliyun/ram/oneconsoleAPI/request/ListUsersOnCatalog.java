/*
 * Request that names the ListUsers action for the catalog product. It has the same Marker and
 * MaxItems fields as ListUsers and differs only in the string that product returns.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class ListUsersOnCatalog extends CommonOneConsoleInterface {
    public ListUsersOnCatalog(String marker, Integer maxItems) {
        this.Marker = marker;
        this.MaxItems = maxItems;
    }

    public String Marker;
    public Integer MaxItems;

    @Override
    public String apiName() {
        return "ListUsers";
    }

    @Override
    public String product() {
        return "catalog";
    }

}
