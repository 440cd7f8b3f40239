package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.grayplan.UserGrayPlanActivity;
import com.alibaba.aliyun.biz.home.aliyun.AliyunActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$aliyun implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The extra is -2147483647, which is Integer.MIN_VALUE plus 1. That sets low bit 1, unlike the
    // plain MIN_VALUE routes.
    atlas.put("/aliyun/grayplan", RouteMeta.build(RouteType.ACTIVITY, UserGrayPlanActivity.class, "/aliyun/grayplan", "aliyun", null, -1, -2147483647));
    // The older portal home tab's @Route; the older main screen's Aliyun tab builds it when the home is degraded.
    atlas.put("/aliyun/main", RouteMeta.build(RouteType.ACTIVITY, AliyunActivity.class, "/aliyun/main", "aliyun", null, -1, Integer.MIN_VALUE));
  }
}
