/*
 * Registers "/pay/result", the only route of the "pay" group, which maps to the payment result
 * activity from the common products package with no parameters and extras Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.products.common.PayResultActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$pay implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/pay/result", RouteMeta.build(RouteType.ACTIVITY, PayResultActivity.class, "/pay/result", "pay", null, -1, Integer.MIN_VALUE));
  }
}
