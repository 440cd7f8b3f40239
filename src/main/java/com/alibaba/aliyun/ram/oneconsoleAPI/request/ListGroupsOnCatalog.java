/*
 * Describes a ListGroups call sent to the catalog product, with the same marker and MaxItems
 * fields as ListGroups.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: ListGroups 请求参数的Bean类（catalog）
 */

public class ListGroupsOnCatalog extends CommonOneConsoleInterface {

    public String Marker;
    public Integer MaxItems;

    public ListGroupsOnCatalog(String marker, Integer maxItems) {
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
        // Same operation name as ListGroups; only product() tells the two apart.
        return "ListGroups";
    }

    /**
     * 需要调用的product名字（catalog）
     */
    @Override
    public String product() {
        return APIConst.PRODUCT_PC_NAME;
    }


}
