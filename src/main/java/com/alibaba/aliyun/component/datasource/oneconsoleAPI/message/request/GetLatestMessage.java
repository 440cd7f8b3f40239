/*
 * Parameter-free request for the latest message; since it holds no fields, getId reduces to user
 * id plus api name and is the same for every instance for one user.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetLatestMessage extends MtopParamSet {

	public GetLatestMessage() {
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.message2.getLatestMessage";
	}

	@Override
	public boolean needEcode() {
		return true;
	}
	@Override
	public String getId() {
		return DataSourceLauncher.mProvider.getUserId()  +  getApiName() ;
	}
}
