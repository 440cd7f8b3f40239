/*
 * One page of instances: a wrapper whose instance list holds EcsInstanceAttributesType entries,
 * plus page number, page size and total count.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs.ecsnew;

import java.util.List;

public class EcsDescribeInstancesResult {
    public EcsInstanceAttributesTypeList instances;
    public int pageNumber;
    public int pageSize;
    public int totalCount;

    public static class EcsInstanceAttributesTypeList {
        public List<EcsInstanceAttributesType> instance;
    }
}
