/*
 * Plain holder of one bucket's basic settings, referer list and CORSRule entries, with no logic.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response;

import java.util.List;

public class GetBucketBasicInfoResult {

    public String region;

    public Long createTime;

    public String storage;

    public String acl;

    public String targetPrefix;

    public String storageClass;

    public String targetBucket;

    public List<String> refererList;

    /**
     * Boxed Boolean, so null stays distinct from false.
     */
    public Boolean allowEmptyReferer;

    public List<CORSRule> bucketCors;

    public List<String> buckets;
}
