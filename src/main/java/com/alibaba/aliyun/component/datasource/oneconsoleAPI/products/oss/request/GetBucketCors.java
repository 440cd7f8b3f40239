/*
 * Parameter set for the mtop OSS getbucketcors call, built from a bucket name and region.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class GetBucketCors extends MtopParamSet{
	public String bucketName;
	public String region;
	
	public GetBucketCors(String bucketName,String region){
		this.bucketName = bucketName;
		this.region = region;
	}
	
	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.oss.getbucketcors";
	}
	/**
	 * The id is the API name, bucket name and region joined with no separator. A null field
	 * appears as "null".
	 */
	@Override
	public String getId() {
		return getApiName() + bucketName + region;
	}
}
