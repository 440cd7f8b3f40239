/*
 * Request parameters for a multi-action API call: several actions on one product and region are
 * serialized into one JSON array string. Callers build Action items and pass them to addAction,
 * and the resulting actions string becomes part of getId.
 */
package com.alibaba.aliyun.base.component.datasource.oneconsole;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class CommonOneConsoleMultiRequest extends MtopParamSet {

  public String product;
  public String region;
  public String actions;
  public String content;

  public CommonOneConsoleMultiRequest() {

  }

  @Override
  public String getApiName() {
    return "mtop.aliyun.console.mobile.multi.openapi.call";
  }


  public CommonOneConsoleMultiRequest(String product, String region) {
    this.product = product;
    this.region = region;
  }

  /**
   * Replaces any earlier actions rather than appending; a null or empty list leaves actions
   * unchanged. Each entry becomes an object with action, params and customRequestKey, and params
   * is left out when null.
   */
  public void addAction(List<Action> actionList) {
    if (actionList == null || actionList.size() == 0) {
      return;
    }
    JSONArray jsonArray = new JSONArray();
    for (Action data : actionList) {
      JSONObject json = new JSONObject();
      json.put("action", data.action);
      if (data.params != null) {
        json.put("params", data.params);
      }
      json.put("customRequestKey", data.customRequestKey);
      jsonArray.add(json);
    }
    this.actions = JSON.toJSONString(jsonArray);
  }

  public void setContent(String content) {
    this.content = content;
  }

  /**
   * actions is the serialized array, so the same actions in the same order give the same id; the
   * uid prefix is dropped if the account lookup throws.
   */
  @Override
  public String getId() {
    try {
      AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
      return accountService.getCurrentUid() + getApiName() + product + region + actions;
    } catch (Exception e) {
      return getApiName() + product + region + actions;
    }
  }

  /**
   * One call within the batch; its customRequestKey is sent along with the action.
   */
  public static class Action {
    public String action;
    public JSONObject params;
    public String customRequestKey;
  }
}
