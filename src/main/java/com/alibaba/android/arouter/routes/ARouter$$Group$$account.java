/*
 * Fills the account group's slice of the ARouter route table with six rows, each keyed by its path
 * and built by RouteMeta.build with the target class, route kind, group "account", param map,
 * priority -1 and an extras int. Five rows start activities and one resolves to a provider. Each
 * row is a plain put, so a repeated key would replace the row stored earlier.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.AccountServiceImpl;
import com.alibaba.aliyun.module.account.AliyunLoginRouterActivity;
import com.alibaba.aliyun.module.account.AliyunRegisterRouterActivity;
import com.alibaba.aliyun.module.account.activity.AccountBalanceActivity;
import com.alibaba.aliyun.module.account.activity.CheckMFAActivity;
import com.alibaba.aliyun.module.account.activity.GetMFACodeActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$account implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The balance page's row, from its @Route (the Me page's balance cell builds "/account/balance").
    atlas.put("/account/balance", RouteMeta.build(RouteType.ACTIVITY, AccountBalanceActivity.class, "/account/balance", "account", null, -1, -2147483647));
    // -2147483648 is Integer.MIN_VALUE, the default extras of ARouter's @Route. The balance row
    // above uses MIN_VALUE + 1, which differs only in bit 0.
    atlas.put("/account/get_mfa", RouteMeta.build(RouteType.ACTIVITY, GetMFACodeActivity.class, "/account/get_mfa", "account", null, -1, -2147483648));
    atlas.put("/account/login", RouteMeta.build(RouteType.ACTIVITY, AliyunLoginRouterActivity.class, "/account/login", "account", null, -1, -2147483648));
    // The only row in this group with a param map: it lists hid, subuser and authToken with
    // ARouter type codes.
    atlas.put("/account/mfa", RouteMeta.build(RouteType.ACTIVITY, CheckMFAActivity.class, "/account/mfa", "account", new HashMap<String, Integer>() {{put("hid", 8); put("subuser", 0); put("authToken", 8); }}, -1, -2147483648));
    atlas.put("/account/register", RouteMeta.build(RouteType.ACTIVITY, AliyunRegisterRouterActivity.class, "/account/register", "account", null, -1, -2147483648));
    // A PROVIDER row, so the path resolves to an AccountServiceImpl instance rather than to a
    // screen to start.
    atlas.put("/account/service", RouteMeta.build(RouteType.PROVIDER, AccountServiceImpl.class, "/account/service", "account", null, -1, -2147483648));
  }
}
