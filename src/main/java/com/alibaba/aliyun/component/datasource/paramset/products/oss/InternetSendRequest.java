/*
 * Requests internet download traffic for one period type, and the request id includes the current
 * user id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.oss;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

/**
 * 公网下载流量
 */
public class InternetSendRequest extends MtopParamSet {

	/**
	 * The four constants are the period values offered to callers; the constructor does not check
	 * that the type is one of them.
	 */
	public static final String TYPE_DAY = "day";
	public static final String TYPE_WEEK = "week";
	public static final String TYPE_MONTH = "month";
	public static final String TYPE_REAL = "real";
	public String type;

	public InternetSendRequest(String type) {
		this.type = type;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.oss.internetsend";
	}

	/**
	 * The id is the user id, API name and type, so a user asking for TYPE_DAY and then TYPE_WEEK
	 * gets two distinct ids ending in "day" and "week".
	 */
	@Override
	public String getId() {
		return DataSourceLauncher.mProvider.getUserId() + getApiName() + type;
	}

	@Override
	public boolean needEcode() {
		return true;
	}

}
