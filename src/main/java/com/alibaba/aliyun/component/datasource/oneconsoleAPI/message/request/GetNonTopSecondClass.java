/*
 * Parameter set for getNonTopSecondClass with a numeric classId; needEcode is true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetNonTopSecondClass extends MtopParamSet {

	public long classId;

	public GetNonTopSecondClass(long classId) {
		this.classId = classId;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.message2.getNonTopSecondClass";
	}

	@Override
	public boolean needEcode() {
		return true;
	}
	@Override
	public String getId() {
		// classId goes last in decimal, e.g. 7 makes the id end in the api name then 7.
		return DataSourceLauncher.mProvider.getUserId()  +  getApiName()+ classId;
	}
}
