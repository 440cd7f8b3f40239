/*
 * Parameter set that names the message2 deleteClass call for one numeric classId, with needEcode
 * true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DeleteClass extends MtopParamSet {

	public long classId;

	public DeleteClass(long classId) {
		this.classId = classId;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.message2.deleteClass";
	}

	@Override
	public boolean needEcode() {
		return true;
	}
	@Override
	public String getId() {
		// classId is appended in decimal: for 42 the id ends with the api name then 42.
		return DataSourceLauncher.mProvider.getUserId() + getApiName() + classId;
	}
}
