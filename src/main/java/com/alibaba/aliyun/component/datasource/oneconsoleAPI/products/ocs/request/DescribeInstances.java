/*
 * Requests the ocs product's DescribeInstances API through CommonOneConsoleInterface. product()
 * and apiName() identify the call, and the public fields carry the region and paging values.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ocs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeInstances extends CommonOneConsoleInterface {
    @Override
    public String product() {
        return "ocs";
    }

    @Override
    public String apiName() {
        return "DescribeInstances";
    }

    public String regionId;

    public int pageNumber;

    public int pageSize;

}
