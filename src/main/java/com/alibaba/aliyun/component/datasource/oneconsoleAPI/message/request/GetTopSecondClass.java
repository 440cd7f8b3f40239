/*
 * Parameter set for getTopSecondClass with a numeric topClassId; its getId alone guards the user
 * id lookup.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetTopSecondClass extends MtopParamSet {

	public long topClassId;

	public GetTopSecondClass(long topClassId) {
		this.topClassId = topClassId;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.message2.getTopSecondClass";
	}

	@Override
	public boolean needEcode() {
		return true;
	}
	@Override
	public String getId() {
		try {
			return DataSourceLauncher.mProvider.getUserId()  +  getApiName()+ topClassId;
		} catch (Exception e) {
			// Any exception from the user id lookup, such as a null mProvider, drops the user part
			// and leaves api name plus topClassId.
			return getApiName() + topClassId;
		}
	}
}
