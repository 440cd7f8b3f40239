/*
 * Holds the bucket name and region for the bucket basic-info API and builds the request id from
 * them.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.oss;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/**
 * 获取基础配置
 *
 */
public class GetBucketBasicInfo extends MtopParamSet {

	public String bucketName;
	public String region;

	public GetBucketBasicInfo(String bucketName, String regionId) {
		this.bucketName = bucketName;
		this.region = regionId;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.oss.getbucketbasicinfo";
	}

	/**
	 * The id is the API name, bucket name and region joined with no separator and no user id. For
	 * example, bucket "demo" in region "cn-hangzhou" gives
	 * "mtop.aliyun.mobile.oss.getbucketbasicinfodemocn-hangzhou".
	 */
	@Override
	public String getId() {
		return getApiName() + bucketName + region;
	}

}
