/*
 * Fills the dns group's route table with seven activity rows, all with priority -1. Six rows carry
 * extras Integer.MIN_VALUE + 1, and only the resolve row keeps MIN_VALUE. Two rows, resolve and
 * search result, carry param maps. Each param map pairs an extra's name with an ARouter type code.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.products.dns.DnsHomeActivity;
import com.alibaba.aliyun.biz.products.dns.DnsResolvingActivity;
import com.alibaba.aliyun.biz.products.dns.record.search.search.DnsSearchActivity;
import com.alibaba.aliyun.biz.products.dns.resolving.DnsAddMonitorActivity;
import com.alibaba.aliyun.biz.products.dns.resolving.DnsModifyMonitorTaskActivity;
import com.alibaba.aliyun.biz.products.dns.resolving.DnsMonitorAlarmListActivity;
import com.alibaba.aliyun.biz.products.dns.resolving.DnsMonitorManagerActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$dns implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // -2147483647, that is MIN_VALUE + 1 or 0x80000001, is shared by this row and the next four
    // monitor rows.
    atlas.put("/dns/home", RouteMeta.build(RouteType.ACTIVITY, DnsHomeActivity.class, "/dns/home", "dns", null, -1, -2147483647));
    atlas.put("/dns/monitor/add", RouteMeta.build(RouteType.ACTIVITY, DnsAddMonitorActivity.class, "/dns/monitor/add", "dns", null, -1, -2147483647));
    atlas.put("/dns/monitor/alarmlist", RouteMeta.build(RouteType.ACTIVITY, DnsMonitorAlarmListActivity.class, "/dns/monitor/alarmlist", "dns", null, -1, -2147483647));
    atlas.put("/dns/monitor/manager", RouteMeta.build(RouteType.ACTIVITY, DnsMonitorManagerActivity.class, "/dns/monitor/manager", "dns", null, -1, -2147483647));
    atlas.put("/dns/monitor/modify/task", RouteMeta.build(RouteType.ACTIVITY, DnsModifyMonitorTaskActivity.class, "/dns/monitor/modify/task", "dns", null, -1, -2147483647));
    // All four extra names end in an underscore and share type code 8. An extra must use exactly
    // these names, underscore included, to match a listed param.
    atlas.put("/dns/resolve", RouteMeta.build(RouteType.ACTIVITY, DnsResolvingActivity.class, "/dns/resolve", "dns", new HashMap<String, Integer>() {{put("ref_", 8); put("instanceid_", 8); put("domain_", 8); put("vcode_", 8); }}, -1, -2147483648));
    // The search result row lists one extra, domainName, with type code 8.
    atlas.put("/dns/search/result", RouteMeta.build(RouteType.ACTIVITY, DnsSearchActivity.class, "/dns/search/result", "dns", new HashMap<String, Integer>() {{put("domainName", 8); }}, -1, -2147483647));
  }
}
