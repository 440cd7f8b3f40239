/*
 * Parameter set for listTopMessage holding topClassId, bizType, a conditions map, timestamp, size
 * and messageType; needEcode is true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.Map;

public class ListTopMessage extends MtopParamSet {

	public String topClassId;

	public String bizType;

	/**
	 * Stored by reference, so later changes the caller makes to the map show up in the request and
	 * in getId.
	 */
	public Map<String, String> conditions;

	public long timeStamp;

	public long size;//request per size

	public String messageType;

	public ListTopMessage(String topClassId,String bizType,Map<String, String> conditions,long timestamp,
						  long size,String messageType) {
		this.topClassId = topClassId;
		this.bizType = bizType;
		this.conditions = conditions;
		this.timeStamp = timestamp;
		this.size = size;
		this.messageType = messageType;
	}

	@Override
	public String getApiName() {
		return "mtop.aliyun.mobile.message2.listTopMessage";
	}

	@Override
	public boolean needEcode() {
		return true;
	}

	@Override
	public String getId() {
		// The conditions map enters the id through its toString form, and a null map appends the
		// text null.
		return DataSourceLauncher.mProvider.getUserId()+  getApiName() + topClassId + bizType + conditions + timeStamp + size + messageType;
	}

}
