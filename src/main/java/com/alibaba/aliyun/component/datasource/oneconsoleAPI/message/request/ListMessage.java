/*
 * Parameter set for the listMessage call carrying messageType, bizType, a long timestamp and a
 * long size, all set once by the constructor; needEcode is true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class ListMessage extends MtopParamSet {

  public String messageType;

  public String bizType;

  public long timestamp;

  public long size;//request per size

  public ListMessage(String messageType,
                     String bizType,
                     long timestamp,
                     long size) {
    this.messageType = messageType;
    this.bizType = bizType;
    this.timestamp = timestamp;
    this.size = size;
  }

  @Override
  public String getApiName() {
    return "mtop.aliyun.console.mobile.message.listMessage";
  }

  @Override
  public boolean needEcode() {
    return true;
  }

  @Override
  public String getId() {
    // All four fields follow the api name in constructor order; e.g. timestamp 100 and size 20 end
    // the id with 10020.
    return DataSourceLauncher.mProvider.getUserId() + getApiName() + messageType + bizType + timestamp + size;
  }

}
