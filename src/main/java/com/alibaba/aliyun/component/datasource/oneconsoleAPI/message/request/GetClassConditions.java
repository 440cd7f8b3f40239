/*
 * Parameter set for getClassConditions under one topClassId, held as a String; needEcode is true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetClassConditions extends MtopParamSet {

	public String topClassId;

	public GetClassConditions(String topClassId) {
		this.topClassId = topClassId;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.message2.getClassConditions";
	}

	@Override
	public boolean needEcode() {
		return true;
	}
	@Override
	public String getId() {
		// Id is user id, api name, then topClassId; a null topClassId becomes the text null at the
		// end.
		return DataSourceLauncher.mProvider.getUserId() +  getApiName()  + topClassId;
	}
}
