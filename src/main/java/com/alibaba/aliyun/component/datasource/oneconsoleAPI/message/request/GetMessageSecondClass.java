/*
 * Parameter set for the second-class lookup of one String classId, with no needEcode override of
 * its own.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetMessageSecondClass extends MtopParamSet {

	public String classId;

	public GetMessageSecondClass(String classId) {
		this.classId = classId;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.message.get.second.class";
	}

	@Override
	public String getId() {
		// classId sits between the user id and the api name in the id.
		return DataSourceLauncher.mProvider.getUserId()  + classId +getApiName() ;
	}
}
