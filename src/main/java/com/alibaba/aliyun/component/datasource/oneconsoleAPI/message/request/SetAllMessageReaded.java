/*
 * Parameter-free request for the setAllMessageReaded call; needEcode is true, and getId is user id
 * plus api name, the same for each instance for one user.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class SetAllMessageReaded extends MtopParamSet {

	public SetAllMessageReaded() {
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.message2.setAllMessageReaded";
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
