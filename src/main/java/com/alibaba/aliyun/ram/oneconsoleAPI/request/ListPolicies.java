/*
 * Describes a ListPolicies call on the ram product that holds a policy type, a marker and a
 * MaxItems count.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.ram.oneconsoleAPI.APIConst;

/**
 * describe: ListPolicies 请求参数的Bean
 */

public class ListPolicies extends CommonOneConsoleInterface {

    public String PolicyType;
    public String Marker;
    /**
     * A boxed Integer, so callers may pass null; no range is enforced here.
     */
    public Integer MaxItems;

    /**
     * The type comes first, before the marker and MaxItems values.
     */
    public ListPolicies(String policyType, String marker, Integer maxItems) {
        PolicyType = policyType;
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
        return "ListPolicies";
    }

    /**
     * 需要调用的product名字
     * */
    @Override
    public String product() {
        return APIConst.PRODUCT_NAME;
    }

}
