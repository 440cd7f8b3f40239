package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.android.mercury.facade.IParamSet;

public class ListBucketImageStyles extends MtopParamSet{
	public String bucketName;
	public String region;
	
	public ListBucketImageStyles(String bucketName,String region){
		this.bucketName = bucketName;
		this.region = region;
	}
	
	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.oss.listbucketimagestyles";
	}
	@Override
	public String getId() {
		// The id is API name plus bucket plus region, with no user prefix. Null values appear as
		// "null".
		return getApiName() + bucketName + region;
	}
	@Override
	public int getPriority() {
		return IParamSet.ApiPriority.P1.ordinal();
	}
}
