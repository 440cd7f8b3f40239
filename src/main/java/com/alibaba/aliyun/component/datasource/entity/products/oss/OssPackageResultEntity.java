/*
 * One page of flow package results, with the total count, page number and page size.
 */
package com.alibaba.aliyun.component.datasource.entity.products.oss;

import java.util.List;

public class OssPackageResultEntity {
    public int totalCount;

    public int pageNum;

    public int pageSize;

    public List<OssPackageEntity> flowPackageInfoList;
}
