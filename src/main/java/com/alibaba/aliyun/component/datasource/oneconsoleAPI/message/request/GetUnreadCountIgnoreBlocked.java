/*
 * Parameter-free unread-count request variant with its own api name; getId is user id plus that
 * name, so it differs from GetUnreadCount's id for the same user.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetUnreadCountIgnoreBlocked extends MtopParamSet {

	public GetUnreadCountIgnoreBlocked() {
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.message2.getUnreadCountIgnoreBlocked";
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
