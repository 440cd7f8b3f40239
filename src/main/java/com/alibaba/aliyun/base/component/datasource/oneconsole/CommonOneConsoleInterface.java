/*
 * Abstract base for request parameter objects: subclasses override product and apiName, and
 * buildJsonParams serializes the instance with fastjson or returns an empty string on error.
 */
package com.alibaba.aliyun.base.component.datasource.oneconsole;

import com.alibaba.fastjson.JSON;

public abstract class CommonOneConsoleInterface {
  public String product() {
    return "";
  }

  public String apiName() {
    return "";
  }

  public String buildJsonParams() {
    try {
      return JSON.toJSONString(this);
    } catch (Exception e) {
      return "";
    }
  }
}
