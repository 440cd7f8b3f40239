/*
 * Parameter-free request for the no-push class ids; needEcode is true, and getId is just user id
 * plus api name, equal across instances for one user.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetNoPushMessageClassIds extends MtopParamSet {

	public GetNoPushMessageClassIds() {
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.message2.getNoPushMessageClassIds";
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
