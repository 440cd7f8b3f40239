/*
 * Parameters for the ecs DescribeImages call, a paged image listing optionally narrowed to one
 * image id and region.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class DescribeImages extends CommonOneConsoleInterface {

    public String imageId;

    public int pageSize;
    public int pageNumber;
    public String regionId;

    /**
     * Starts on page 1 with 10 images per page unless the caller overrides the fields.
     */
    public DescribeImages() {
        pageNumber = 1;
        pageSize = 10;
    }

    @Override
    public String apiName() {
        return "DescribeImages";
    }

    @Override
    public String product() {
        return "ecs";
    }
}
