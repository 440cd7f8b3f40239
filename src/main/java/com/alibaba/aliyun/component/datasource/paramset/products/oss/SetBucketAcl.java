/*
 * Carries the bucket, region and new access setting for the bucket ACL update, and the id is built
 * from all three.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.oss;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/**
 * 设置读写权限
 * 
 */
public class SetBucketAcl extends MtopParamSet{
	public String bucketName;
	public String region;
	public String acl;
	public SetBucketAcl(String bucketName,String regionId,String acl){
		this.bucketName=bucketName;
		this.region=regionId;
		this.acl=acl;
	}
	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.oss.setbucketacl";
	}
	/**
	 * The acl value is part of the id, so updates to different values give different ids; the
	 * pieces are joined with no separator.
	 */
	@Override
	public String getId() {
		return getApiName()+bucketName+region+acl;
	}
	
}
