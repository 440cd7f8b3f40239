/*
 * Parameter-free request for the blocked class ids; getId depends only on the user id and the
 * fixed api name, so every instance for one user shares the same id.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetBlockedMessageClassIds extends MtopParamSet {

	public GetBlockedMessageClassIds() {
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.message2.getBlockedMessageClassIds";
	}

	@Override
	public boolean needEcode() {
		return true;
	}
	@Override
	public String getId() {
		return DataSourceLauncher.mProvider.getUserId()  +  getApiName();
	}
}
