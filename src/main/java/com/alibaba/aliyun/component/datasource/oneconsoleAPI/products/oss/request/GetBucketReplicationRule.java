/*
 * Parameter set for the mtop OSS getbucketreplicationrule call, built from a bucket name and
 * region, with P1 priority.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

public class GetBucketReplicationRule extends MtopParamSet {
	public String bucketName;
	public String region;
	
	public GetBucketReplicationRule(String bucketName,String region){
		this.bucketName = bucketName;
		this.region = region;
	}
	
	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.oss.getbucketreplicationrule";
	}
	/**
	 * The id is the user id, API name, bucket and region with no separators. For example, user
	 * "u1", bucket "b" and region "r" give "u1", then the API name, then "br".
	 */
	@Override
	public String getId() {
		return DataSourceLauncher.mProvider.getUserId()+getApiName() + bucketName + region;
	}
	@Override
	public int getPriority() {
		return IParamSet.ApiPriority.P1.ordinal();
	}
}
