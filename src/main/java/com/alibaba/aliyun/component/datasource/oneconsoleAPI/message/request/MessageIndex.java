/*
 * Parameter-free request for the message index; getId is user id plus the fixed api name, shared
 * by every instance for one user.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class MessageIndex extends MtopParamSet {

	public MessageIndex() {
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.message.index";
	}

	@Override
	public boolean needEcode() {
		return true;
	}

	@Override
	public String getId() {
		return DataSourceLauncher.mProvider.getUserId()  + getApiName();
	}
}
