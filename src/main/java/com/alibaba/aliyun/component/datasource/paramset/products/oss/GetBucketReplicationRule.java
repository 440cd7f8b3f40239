/*
 * Holds the bucket name and region for the replication-rule API, and its id also includes the
 * current user id from DataSourceLauncher.mProvider.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.oss;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

/**
 * 获取Bucket的跨区复制规则
 *
 */
public class GetBucketReplicationRule extends MtopParamSet {

	public String bucketName;
	public String region;

	public GetBucketReplicationRule(String bucketName, String region) {
		this.bucketName = bucketName;
		this.region = region;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.oss.getbucketreplicationrule";
	}

	/**
	 * The id is the user id, API name, bucket and region in that order, so the same bucket queried
	 * by two users gives two different ids.
	 */
	@Override
	public String getId() {
		return DataSourceLauncher.mProvider.getUserId() + getApiName() + bucketName + region;
	}
}
