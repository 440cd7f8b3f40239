/*
 * Describes a ListGroups call on the ram product that holds a marker and a MaxItems count.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: ListGroups 请求参数的Bean类
 */

public class ListGroups extends CommonOneConsoleInterface {

    public String Marker;
    /**
     * Boxed, so null can be passed; the value is not bounded here.
     */
    public Integer MaxItems;

    /**
     * ListGroupsOnCatalog takes the same two values but targets catalog.
     */
    public ListGroups(String marker, Integer maxItems) {
        Marker = marker;
        MaxItems = maxItems;
    }

    /**
     * 设置openApi的名字
     *
     * @return string
     */
    @Override
    public String apiName() {
        return "ListGroups";
    }

    /**
     * 需要调用的product名字
     */
    @Override
    public String product() {
        return APIConst.PRODUCT_NAME;
    }


}
