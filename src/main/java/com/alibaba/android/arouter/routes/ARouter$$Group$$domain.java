/*
 * Fills the domain group's route table with fourteen activity rows, all with priority -1. Their
 * extras range over four values from Integer.MIN_VALUE to MIN_VALUE + 3. Three rows carry param
 * maps: owner select, home and verify email. Every key starts with "/domain/", and every row's
 * group string is "domain".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.products.base.search.CommonSearchActivity;
import com.alibaba.aliyun.biz.products.dmanager.DomainListConfirmOrderActivity;
import com.alibaba.aliyun.biz.products.dmanager.DomainOwnerSelectActivity;
import com.alibaba.aliyun.biz.products.dmanager.DomainPayActivity;
import com.alibaba.aliyun.biz.products.dmanager.DomainTemplateManagerActivity;
import com.alibaba.aliyun.biz.products.dmanager.DomainTemplateDetailActivity;
import com.alibaba.aliyun.biz.products.dmanager.DomainVerifyEmailActivity;
import com.alibaba.aliyun.biz.products.dshop.DnsDiscountActivity;
import com.alibaba.aliyun.biz.products.dshop.DnsMainActivity;
import com.alibaba.aliyun.biz.products.dshop.DomainWhoisMainActivity;
import com.alibaba.aliyun.biz.products.dtrade.DomainBatchSearchResultActivity;
import com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity;
import com.alibaba.aliyun.biz.products.dtrade.DomainTradeMineSearchConditionActivity;
import com.alibaba.aliyun.biz.products.dtrade.DomainTradeSearchActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$domain implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The owner select row lists four extras. onlyAuditSuccess has type code 0, and instanceId,
    // domainName and suffix share type code 8.
    atlas.put("/domain/buy/owner", RouteMeta.build(RouteType.ACTIVITY, DomainOwnerSelectActivity.class, "/domain/buy/owner", "domain", new HashMap<String, Integer>() {{put("instanceId", 8); put("domainName", 8); put("onlyAuditSuccess", 0); put("suffix", 8); }}, -1, -2147483647));
    atlas.put("/domain/discount", RouteMeta.build(RouteType.ACTIVITY, DnsDiscountActivity.class, "/domain/discount", "domain", null, -1, -2147483648));
    // -2147483645 is MIN_VALUE + 3, that is 0x80000003, with bits 0 and 1 both set. No other row
    // in these groups uses this value. The row also lists one extra, tab_, with a trailing
    // underscore.
    atlas.put("/domain/home", RouteMeta.build(RouteType.ACTIVITY, DomainHomeActivity.class, "/domain/home", "domain", new HashMap<String, Integer>() {{put("tab_", 8); }}, -1, -2147483645));
    atlas.put("/domain/order/confirm", RouteMeta.build(RouteType.ACTIVITY, DomainListConfirmOrderActivity.class, "/domain/order/confirm", "domain", null, -1, -2147483647));
    atlas.put("/domain/order/pay", RouteMeta.build(RouteType.ACTIVITY, DomainPayActivity.class, "/domain/order/pay", "domain", null, -1, -2147483647));
    // -2147483646 is MIN_VALUE + 2, that is 0x80000002: bit 1 set and bit 0 clear, the reverse of
    // the MIN_VALUE + 1 rows.
    atlas.put("/domain/register", RouteMeta.build(RouteType.ACTIVITY, DnsMainActivity.class, "/domain/register", "domain", null, -1, -2147483646));
    // Registers CommonSearchActivity under this group, while the search history screen sits in the
    // app group.
    atlas.put("/domain/register/search", RouteMeta.build(RouteType.ACTIVITY, CommonSearchActivity.class, "/domain/register/search", "domain", null, -1, -2147483648));
    atlas.put("/domain/search/batch", RouteMeta.build(RouteType.ACTIVITY, DomainBatchSearchResultActivity.class, "/domain/search/batch", "domain", null, -1, -2147483648));
    atlas.put("/domain/template", RouteMeta.build(RouteType.ACTIVITY, DomainTemplateManagerActivity.class, "/domain/template", "domain", null, -1, -2147483647));
    atlas.put("/domain/template/detail", RouteMeta.build(RouteType.ACTIVITY, DomainTemplateDetailActivity.class, "/domain/template/detail", "domain", null, -1, -2147483648));
    // The key keeps the camel case "mineCondition", but the stored path is lower case. A lookup by
    // key must match the camel-case spelling.
    atlas.put("/domain/trade/mineCondition", RouteMeta.build(RouteType.ACTIVITY, DomainTradeMineSearchConditionActivity.class, "/domain/trade/minecondition", "domain", null, -1, -2147483647));
    atlas.put("/domain/trade/search", RouteMeta.build(RouteType.ACTIVITY, DomainTradeSearchActivity.class, "/domain/trade/search", "domain", null, -1, -2147483648));
    // The only extra listed is email, with type code 8.
    atlas.put("/domain/verify/email", RouteMeta.build(RouteType.ACTIVITY, DomainVerifyEmailActivity.class, "/domain/verify/email", "domain", new HashMap<String, Integer>() {{put("email", 8); }}, -1, -2147483647));
    atlas.put("/domain/whois/search", RouteMeta.build(RouteType.ACTIVITY, DomainWhoisMainActivity.class, "/domain/whois/search", "domain", null, -1, -2147483648));
  }
}
