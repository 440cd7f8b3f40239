package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.cardkit.AliyunV4Activity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * The "aliyunv4" group, as the route processor writes it from AliyunV4Activity's @Route (the older
 * main screen's Aliyun tab builds "/aliyunv4/main").
 */
public class ARouter$$Group$$aliyunv4 implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/aliyunv4/main", RouteMeta.build(RouteType.ACTIVITY, AliyunV4Activity.class, "/aliyunv4/main", "aliyunv4", null, -1, Integer.MIN_VALUE));
  }
}
