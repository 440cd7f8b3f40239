/*
 * Fills the dtrade group's route table with nine activity rows, all with priority -1. Every row
 * except domaindetail carries extras Integer.MIN_VALUE + 1. Eight rows carry param maps, and only
 * bidorder/pay has none. Every listed extra uses type code 8, so a new extra with another type
 * would need its own code in the map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.products.dtrade.DomainBidDetailActivity;
import com.alibaba.aliyun.biz.products.dtrade.DomainBuyerActivity;
import com.alibaba.aliyun.biz.products.dtrade.DomainModifyProxyPriceActivity;
import com.alibaba.aliyun.biz.products.dtrade.DomainSellerActivity;
import com.alibaba.aliyun.biz.products.dtrade.DomainSellerBidDetailActivity;
import com.alibaba.aliyun.biz.products.dtrade.DomainSellerTradeDetailActivity;
import com.alibaba.aliyun.biz.products.dtrade.DomainTradeBidPayActivity;
import com.alibaba.aliyun.biz.products.dtrade.DomainTradeDetailActivity;
import com.alibaba.aliyun.biz.products.dtrade.DomainTradeOrderConfirmActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$dtrade implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The bid detail row lists domainName and aucSessionId, the same pair as the proxyprice row
    // below.
    atlas.put("/dtrade/bid/detail", RouteMeta.build(RouteType.ACTIVITY, DomainBidDetailActivity.class, "/dtrade/bid/detail", "dtrade", new HashMap<String, Integer>() {{put("domainName", 8); put("aucSessionId", 8); }}, -1, -2147483647));
    atlas.put("/dtrade/bidorder/pay", RouteMeta.build(RouteType.ACTIVITY, DomainTradeBidPayActivity.class, "/dtrade/bidorder/pay", "dtrade", null, -1, -2147483647));
    // Buyer and seller both list a single topage extra.
    atlas.put("/dtrade/buyer", RouteMeta.build(RouteType.ACTIVITY, DomainBuyerActivity.class, "/dtrade/buyer", "dtrade", new HashMap<String, Integer>() {{put("topage", 8); }}, -1, -2147483647));
    // The only row in this group with extras Integer.MIN_VALUE, that is 0x80000000; the rest use
    // 0x80000001. It lists domainName and productType.
    atlas.put("/dtrade/domaindetail", RouteMeta.build(RouteType.ACTIVITY, DomainTradeDetailActivity.class, "/dtrade/domaindetail", "dtrade", new HashMap<String, Integer>() {{put("domainName", 8); put("productType", 8); }}, -1, -2147483648));
    // The largest param map in these groups, with six extras: price, domainName, orgPlatForm,
    // aucSessionId, type and templateId.
    atlas.put("/dtrade/orderconfirm", RouteMeta.build(RouteType.ACTIVITY, DomainTradeOrderConfirmActivity.class, "/dtrade/orderconfirm", "dtrade", new HashMap<String, Integer>() {{put("price", 8); put("domainName", 8); put("orgPlatForm", 8); put("aucSessionId", 8); put("type", 8); put("templateId", 8); }}, -1, -2147483647));
    atlas.put("/dtrade/proxyprice", RouteMeta.build(RouteType.ACTIVITY, DomainModifyProxyPriceActivity.class, "/dtrade/proxyprice", "dtrade", new HashMap<String, Integer>() {{put("domainName", 8); put("aucSessionId", 8); }}, -1, -2147483647));
    atlas.put("/dtrade/seller", RouteMeta.build(RouteType.ACTIVITY, DomainSellerActivity.class, "/dtrade/seller", "dtrade", new HashMap<String, Integer>() {{put("topage", 8); }}, -1, -2147483647));
    // The seller bid detail row lists saleId, domainName and aucSessionId. The trade detail row
    // below lists saleId alone.
    atlas.put("/dtrade/seller/bid/detail", RouteMeta.build(RouteType.ACTIVITY, DomainSellerBidDetailActivity.class, "/dtrade/seller/bid/detail", "dtrade", new HashMap<String, Integer>() {{put("saleId", 8); put("domainName", 8); put("aucSessionId", 8); }}, -1, -2147483647));
    atlas.put("/dtrade/seller/trade/detail", RouteMeta.build(RouteType.ACTIVITY, DomainSellerTradeDetailActivity.class, "/dtrade/seller/trade/detail", "dtrade", new HashMap<String, Integer>() {{put("saleId", 8); }}, -1, -2147483647));
  }
}
