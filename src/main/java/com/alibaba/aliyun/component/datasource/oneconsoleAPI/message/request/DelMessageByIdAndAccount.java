/*
 * Parameter set for the delMessageByIdAndAccount call, holding one message id; needEcode is true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DelMessageByIdAndAccount extends MtopParamSet {
	public String id;

	public DelMessageByIdAndAccount(String id) {
		this.id = id;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.message.delMessageByIdAndAccount";
	}

	@Override
	public boolean needEcode() {
		return true;
	}
	@Override
	public String getId() {
		// Id puts the message id after the api name, unlike DelMessageByBiz, which puts its field
		// before it.
		return DataSourceLauncher.mProvider.getUserId()+  getApiName()  + id;
	}
}
