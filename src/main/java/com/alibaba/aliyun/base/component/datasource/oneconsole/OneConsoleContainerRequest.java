/*
 * Request parameters for the container call, naming an app, an action and a params string. getId
 * joins them after the current account uid when available, and getPriority gives P0's ordinal for
 * a few fixed app and action pairs and UNKNOWN's otherwise.
 */
package com.alibaba.aliyun.base.component.datasource.oneconsole;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.facade.IParamSet;

public class OneConsoleContainerRequest extends MtopParamSet {
  public String appName;
  public String action;
  public String params;

  public OneConsoleContainerRequest(String appName, String action, String params) {
    this.appName = appName;
    this.action = action;
    this.params = params;
  }


  @Override
  public String getApiName() {
    return "mtop.aliyun.console.mobile.container.call";
  }

  /**
   * Same id scheme as the other requests, with appName, action and params after the api name, and
   * no uid if the lookup throws.
   */
  @Override
  public String getId() {
    try {
      AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
      return accountService.getCurrentUid() + getApiName() + appName + action + params;
    } catch (Exception e) {
      return getApiName() + appName + action + params;
    }
  }

  /**
   * Exact, case-sensitive match: "one-console-app-mobile-home" with Overview, ListMyProduct or
   * GetAllSubscribedApplication, or "one-console-app-seagull" with FetchUpdatedUniconf, gives P0.
   * Example: "one-console-app-seagull" with "Overview" gives UNKNOWN, since only
   * FetchUpdatedUniconf is listed for that app.
   */
  @Override
  public int getPriority() {
    if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(action)) {
      if ((appName.equals("one-console-app-mobile-home") &&
          (action.equals("Overview") || action.equals("ListMyProduct") || action.equals(
              "GetAllSubscribedApplication"))) ||
          (appName.equals("one-console-app-seagull") && action.equals("FetchUpdatedUniconf"))) {
        return IParamSet.ApiPriority.P0.ordinal();
      }
    }
    return IParamSet.ApiPriority.UNKNOWN.ordinal();
  }
}
