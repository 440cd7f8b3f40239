/*
 * Registers the "public" group's single route, "/public/tts", for the TTS activity in the smartet
 * component, with no declared parameters, priority -1 and extras Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.component.smartet.PublicTtsActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$public implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/public/tts", RouteMeta.build(RouteType.ACTIVITY, PublicTtsActivity.class, "/public/tts", "public", null, -1, Integer.MIN_VALUE));
  }
}
