/*
 * Carries the bucket name and region for the bucket image-processing query and derives the request
 * id from them.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.oss;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/**
 * 获取图片处理配置
 *
 */
public class GetBucketChannelInfo extends MtopParamSet {

	public String bucketName;
	public String region;

	public GetBucketChannelInfo(String bucketName, String regionId) {
		this.bucketName = bucketName;
		this.region = regionId;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.oss.getbucketchannelinfo";
	}

	/**
	 * Joins the API name, bucket name and region with no separator. Java string concatenation
	 * writes a null field as the text "null", so a missing region still produces an id.
	 */
	@Override
	public String getId() {
		return getApiName() + bucketName + region;
	}

}
