/*
 * One page of PackageInfo entries, with its total count, page size and page number.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response;

import java.util.List;

public class PackageInfoResult {

    public int totalCount;
    public int pageSize;
    public List<PackageInfo> flowPackageInfoList;

    public int pageNum;

}
