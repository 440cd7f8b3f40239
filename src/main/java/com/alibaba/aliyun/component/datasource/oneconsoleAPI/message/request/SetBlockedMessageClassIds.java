/*
 * Parameter set carrying a map of blocked class ids for the setBlockedMessageClassIds call;
 * needEcode is true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.Map;

public class SetBlockedMessageClassIds extends MtopParamSet {

	public Map<String, String> blockedClassIdMap;

	public SetBlockedMessageClassIds(Map<String, String> blockedClassIdMap) {
		this.blockedClassIdMap = blockedClassIdMap;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.message2.setBlockedMessageClassIds";
	}

	@Override
	public boolean needEcode() {
		return true;
	}
	@Override
	public String getId() {
		// The map is appended through its toString form, so the id follows the map's contents at
		// call time; a null map appends null.
		return DataSourceLauncher.mProvider.getUserId()  +  getApiName() + blockedClassIdMap;
	}
}
