/*
 * Holds the bucket, region and five image-processing settings for the channel-info update. getId
 * turns all seven values into one id, and none of them is checked in the constructor.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.oss;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/**
 * 设置图片处理配置
 * 
 */
public class SetBucketChannelInfo extends MtopParamSet {

	public String bucketName;
	public String region;
	public String compliedHost;
	/**
	 * The Boolean and Integer fields are boxed, so the caller may pass null instead of a value.
	 */
	public Boolean sourceFileProtect;
	public String sourceFileProtectSuffix;
	public String styleDelimiters;
	public Integer version;

	public SetBucketChannelInfo(String bucketName, String regionId, String compliedHost, Boolean sourceFileProtect,
			String sourceFileProtectSuffix, String styleDelimiters, Integer version) {
		this.bucketName = bucketName;
		this.region = regionId;
		this.compliedHost = compliedHost;
		this.sourceFileProtect = sourceFileProtect;
		this.sourceFileProtectSuffix = sourceFileProtectSuffix;
		this.styleDelimiters = styleDelimiters;
		this.version = version;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.oss.setbucketchannelinfo";
	}

	/**
	 * Underscores keep the pieces apart, and a null field prints as "null". For example,
	 * sourceFileProtect false and version 3 put "_false_" and "_3" in those positions.
	 */
	@Override
	public String getId() {
		// The id combines the API name with the bucket, region and every setting.
		return getApiName() + "_" + bucketName + "_" + region + "_" + compliedHost + "_" + sourceFileProtect
				+ "_" + sourceFileProtectSuffix + "_" + styleDelimiters + "_" + version;
	}
}
