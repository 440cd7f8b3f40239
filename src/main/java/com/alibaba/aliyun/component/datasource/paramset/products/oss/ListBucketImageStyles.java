/*
 * Holds the bucket name and region for the image-style listing API and derives the id from them.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.oss;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/**
 * 列举图片样式
 *
 */
public class ListBucketImageStyles extends MtopParamSet {
	public String bucketName;
	public String region;

	public ListBucketImageStyles(String bucketName, String regionId) {
		this.bucketName = bucketName;
		this.region = regionId;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.oss.listbucketimagestyles";
	}

	/**
	 * The id is the API name, bucket and region with no separator and no user id; a null bucket
	 * appears as "null".
	 */
	@Override
	public String getId() {
		return getApiName() + bucketName + region;
	}
}
