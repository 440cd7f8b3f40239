/*
 * Parameter set for the delMessageByBiz call, carrying one bizType and answering needEcode with
 * true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DelMessageByBiz extends MtopParamSet {

	public String bizType;

	public DelMessageByBiz(String bizType) {
		this.bizType = bizType;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.message.delMessageByBiz";
	}

	@Override
	public boolean needEcode() {
		return true;
	}
	@Override
	public String getId() {
		// Id is user id, then bizType, then api name; a null bizType is appended as the text null.
		return DataSourceLauncher.mProvider.getUserId() + bizType + getApiName();
	}
}
