/*
 * Parameter set for the mtop OSS getbucketchannelinfo call, built from a bucket name and region,
 * with P1 priority.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.android.mercury.facade.IParamSet;

public class GetBucketChannelInfo extends MtopParamSet{
	public String bucketName;
	public String region;
	
	public GetBucketChannelInfo(String bucketName,String region){
		this.bucketName = bucketName;
		this.region = region;
	}
	
	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.oss.getbucketchannelinfo";
	}

	/**
	 * The id is the API name, bucket name and region joined with no separator and no user id. A
	 * null field appears as the text "null".
	 */
	@Override
	public String getId() {
		return getApiName() + bucketName + region;
	}

	@Override
	public int getPriority() {
		return IParamSet.ApiPriority.P1.ordinal();
	}
}
