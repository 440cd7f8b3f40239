/*
 * Parameter set for the mtop OSS setbucketacl call, carrying a bucket name, a region and an acl
 * value.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class SetBucketAcl extends MtopParamSet{
	
	public String bucketName;
	public String region;
	public String acl;
	
	public SetBucketAcl(String bucketName,String region,String acl){
		this.bucketName = bucketName;
		this.region = region;
		this.acl = acl;
	}
	
	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.oss.setbucketacl";
	}

	/**
	 * The id includes the acl, so requests with different acl values on the same bucket and region
	 * get different ids.
	 */
	@Override
	public String getId() {
		return getApiName() + bucketName + region + acl;
	}
}
