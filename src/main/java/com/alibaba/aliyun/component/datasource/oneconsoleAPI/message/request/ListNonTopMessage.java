/*
 * Parameter set for listNonTopMessage with bizType, a long timestamp, messageType and a long size;
 * needEcode is true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class ListNonTopMessage extends MtopParamSet {

	public String bizType;

	public long timeStamp;

	public long size;//request per size

	public String messageType;

	/**
	 * Parameter order is bizType, timestamp, messageType, size, which differs from ListMessage's,
	 * so callers must match this order.
	 */
	public ListNonTopMessage(String bizType,long timestamp,String messageType,
							  long size) {
		this.bizType = bizType;
		this.timeStamp = timestamp;
		this.size = size;
		this.messageType = messageType;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.message2.listNonTopMessage";
	}

	@Override
	public boolean needEcode() {
		return true;
	}

	@Override
	public String getId() {
		// The id appends bizType before messageType, then timeStamp and size.
		return DataSourceLauncher.mProvider.getUserId() +  getApiName() + bizType + messageType + timeStamp + size;
	}

}
