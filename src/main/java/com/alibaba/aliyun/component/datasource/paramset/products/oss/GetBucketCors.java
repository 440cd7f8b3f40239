/*
 * Carries the bucket name and region for the CORS configuration query and builds the request id
 * from them.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.oss;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/**
 * 获取跨域资源共享配置
 *
 */
public class GetBucketCors extends MtopParamSet {

	public String bucketName;
	public String region;

	public GetBucketCors(String bucketName, String regionId) {
		this.bucketName = bucketName;
		this.region = regionId;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.oss.getbucketcors";
	}

	/**
	 * The pieces are joined with no separator. For example, bucket "img" and region "us-west-1"
	 * give the API name followed by "imgus-west-1".
	 */
	@Override
	public String getId() {
		return getApiName() + bucketName + region;
	}

}
