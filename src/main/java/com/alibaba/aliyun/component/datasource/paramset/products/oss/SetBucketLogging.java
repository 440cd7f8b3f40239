/*
 * Holds the source bucket, region, target bucket and target prefix for the logging configuration
 * update.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.oss;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/**
 * 设置日志转存配置
 * 
 */
public class SetBucketLogging extends MtopParamSet {

	public String bucketName;
	public String region;
	public String targetBucket;
	public String targetPrefix;

	public SetBucketLogging(String bucketName, String regionId, String targetBucket, String targetPrefix) {
		this.bucketName = bucketName;
		this.region = regionId;
		this.targetBucket = targetBucket;
		this.targetPrefix = targetPrefix;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.oss.setbucketlogging";
	}

	/**
	 * Only the API name forms the id, so every instance has the same id whatever bucket, region or
	 * target it carries.
	 */
	@Override
	public String getId() {
		return getApiName();
	}

}
