/*
 * Holds the bucket name and region for the CNAME listing API, and the id is built from those two
 * values.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.oss;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/**
 * 列举Bucket的CNAME列表
 *
 */
public class GetBucketCnames extends MtopParamSet {

	public String bucketName;
	public String region;

	public GetBucketCnames(String bucketName, String region) {
		this.bucketName = bucketName;
		this.region = region;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.oss.getbucketcnames";
	}

	/**
	 * No user id is included, so the same bucket and region give the same id to every user; a null
	 * value appears as "null".
	 */
	@Override
	public String getId() {
		return getApiName() + bucketName + region;
	}

}
