/*
 * Deprecated parameter set holding a havanaId and a notificationType that starts at 1.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/**
 * 通知消息
 */

@Deprecated
public class NotifyMessageRequest extends MtopParamSet {
	public String havanaId;
	public int notificationType = 1;

	public NotifyMessageRequest(String havanaId) {
		this.havanaId = havanaId;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.message.getNotificationOverviewInfo";
	}

	@Override
	public String getId() {
		// No user id or havanaId enters the id; with the default type it is the api name followed
		// by 1.
		return getApiName() + notificationType;
	}

}
