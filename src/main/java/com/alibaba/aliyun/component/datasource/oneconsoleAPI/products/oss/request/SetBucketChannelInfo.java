/*
 * Parameter set for the mtop OSS setbucketchannelinfo call. The constructor stores a bucket, a
 * region and five channel settings, and getId builds an underscore-separated id from all of them.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class SetBucketChannelInfo extends MtopParamSet{
	public String bucketName;
	public String region;
	
	public String compliedHost;
	
	/**
	 * The boxed Boolean and Integer let sourceFileProtect and version be null; when joined into
	 * the id, a null reads "null".
	 */
	public Boolean sourceFileProtect;
	
	public String sourceFileProtectSuffix;
	
	public String styleDelimiters;
	
	public Integer version;
	
	public SetBucketChannelInfo(String bucketName,String region,String compliedHost,Boolean sourceFileProtect,String sourceFileProtectSuffix,String styleDelimiters,Integer version){
		this.bucketName = bucketName;
		this.region = region;
		this.compliedHost = compliedHost;
		this.sourceFileProtect = sourceFileProtect;
		this.sourceFileProtectSuffix = sourceFileProtectSuffix;
		this.styleDelimiters = styleDelimiters;
		this.version = version;
	}
	
	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.oss.setbucketchannelinfo";
	}

	/**
	 * For example, bucket "b", region "r", host "h", protect true, suffix "s", delimiters "!" and
	 * version 1 give the API name followed by "_b_r_h_true_s_!_1".
	 */
	@Override
	public String getId() {
		// The id combines the API name with the bucket, region and every setting.
		return getApiName() + "_" + bucketName + "_" + region + "_" + compliedHost + "_" + sourceFileProtect
				+ "_" + sourceFileProtectSuffix + "_" + styleDelimiters + "_" + version;
	}
}
