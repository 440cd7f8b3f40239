package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.products.ddos.DDosHomeActivity;
import com.alibaba.aliyun.biz.products.ddos.attack.AttackSumActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * The "ddos" group, as the route processor writes it from the @Route and @Autowired fields of the
 * Anti-DDoS home and its attack summary (the console's product links and the monitor tabs open them
 * by these paths).
 */
public class ARouter$$Group$$ddos implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/ddos/attack", RouteMeta.build(RouteType.ACTIVITY, AttackSumActivity.class, "/ddos/attack", "ddos", new HashMap<String, Integer>(){{put("instanceId", 8); put("ip", 8); put("startTime", 4); put("endTime", 4); put("domain", 8); put("region", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/ddos/home", RouteMeta.build(RouteType.ACTIVITY, DDosHomeActivity.class, "/ddos/home", "ddos", new HashMap<String, Integer>(){{put("pluginId_", 8); }}, -1, -2147483647));
  }
}
