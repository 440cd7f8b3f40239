package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.module.recommend.activity.RecommendFirstActivity;
import com.alibaba.aliyun.module.recommend.activity.RecommendSecondActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * The "recommend" group, as the route processor writes it from the referral screens' @Route annotations
 * (their own launch and the older Mine page build these paths; sign-in required). No other class claims them.
 */
public class ARouter$$Group$$recommend implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/recommend/first", RouteMeta.build(RouteType.ACTIVITY, RecommendFirstActivity.class, "/recommend/first", "recommend", null, -1, -2147483647));
    atlas.put("/recommend/second", RouteMeta.build(RouteType.ACTIVITY, RecommendSecondActivity.class, "/recommend/second", "recommend", null, -1, -2147483647));
  }
}
