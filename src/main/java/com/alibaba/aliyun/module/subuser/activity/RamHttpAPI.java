/*
 * POST request parameters whose id and URL are both the URL given at construction, so requests to
 * the same URL share an id.
 */
package com.alibaba.aliyun.module.subuser.activity;

import com.alibaba.aliyun.base.component.datasource.paramset.HttpParamSet;

public class RamHttpAPI extends HttpParamSet {
  public String apiUrl;
  public RamHttpAPI(String url){
    apiUrl = url;
  }

  @Override
  public String getId() {
    return apiUrl;
  }

  @Override
  public Type getType() {
    return Type.POST;
  }

  @Override
  public String getUrl() {
    return apiUrl;
  }

}
