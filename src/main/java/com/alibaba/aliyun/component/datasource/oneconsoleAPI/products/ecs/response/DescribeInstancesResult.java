/*
 * Holds page number, page size and total count, plus a wrapper whose list holds InstanceAttributes
 * records, one per listed instance.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes;

import java.util.List;

/**
 * DescribeInstances
 */
public class DescribeInstancesResult {

    public int pageNumber;
    public int totalCount;
    public int pageSize;
    public InstanceAttributesList instances;

    /**
     * Wrapper whose only field is the instance list, null until filled.
     */
    public static class InstanceAttributesList
    {
        public List<InstanceAttributes> instance;
    }

}
