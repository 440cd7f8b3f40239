/*
 * Parameter set for the message2 deleteMessage call, keyed by a single globalMessageId; needEcode
 * is true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DeleteGlobalMessage extends MtopParamSet {

	public String globalMessageId;

	public DeleteGlobalMessage(String globalMessageId) {
		this.globalMessageId = globalMessageId;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.console.mobile.message2.deleteMessage";
	}

	@Override
	public boolean needEcode() {
		return true;
	}
	@Override
	public String getId() {
		// Id joins user id, api name and globalMessageId with no separator, so each message gives
		// its own id per user.
		return DataSourceLauncher.mProvider.getUserId()  +  getApiName()  + globalMessageId;
	}
}
