/*
 * Fills the router's route table with the ten invoice screens of the "receipt" group: loadInto
 * receives the shared map and adds one activity RouteMeta per path, each built with that same
 * path, the group name "receipt", no parameter-type map and priority -1.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.invoice.InvoiceConfirmAddrActivity;
import com.alibaba.aliyun.biz.invoice.InvoiceCustomerManagerActivity;
import com.alibaba.aliyun.biz.invoice.InvoiceDetailActivity;
import com.alibaba.aliyun.biz.invoice.InvoiceListActivity;
import com.alibaba.aliyun.biz.invoice.InvoiceRequestActivity;
import com.alibaba.aliyun.invoice.InvoiceAddressListActivity;
import com.alibaba.aliyun.invoice.InvoiceEditEmailActivity;
import com.alibaba.aliyun.invoice.InvoiceEmailManagerActivity;
import com.alibaba.aliyun.invoice.InvoiceHistoryActivity;
import com.alibaba.aliyun.invoice.InvoiceManagerActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * The "receipt" group that ARouter$$Root$$aliyuninvoice names, as the route processor writes it
 * from the @Route annotations of the invoice screens that the build holds. Where the older flow
 * (biz.invoice) names the same path as the current one (/receipt/addr, /receipt/manager), the
 * current screen, which the app opens, holds it.
 */
public class ARouter$$Group$$receipt implements IRouteGroup {
  /**
   * Each key equals the path passed to RouteMeta.build, so a lookup by path gets a meta naming the
   * same path; because Map.put replaces an entry on a repeated key, a second class added under an
   * existing path here would displace the first.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Of the ten paths, only addr, editemail, emailaddr, history and manager start screens from
    // com.alibaba.aliyun.invoice; the other five start the biz.invoice screens.
    atlas.put("/receipt/addr", RouteMeta.build(RouteType.ACTIVITY, InvoiceAddressListActivity.class, "/receipt/addr", "receipt", null, -1, -2147483647));
    // Only this route and /receipt/emailaddr pass Integer.MIN_VALUE as the last argument; the
    // other eight pass -2147483647, one above it.
    atlas.put("/receipt/editemail", RouteMeta.build(RouteType.ACTIVITY, InvoiceEditEmailActivity.class, "/receipt/editemail", "receipt", null, -1, Integer.MIN_VALUE));
    atlas.put("/receipt/emailaddr", RouteMeta.build(RouteType.ACTIVITY, InvoiceEmailManagerActivity.class, "/receipt/emailaddr", "receipt", null, -1, Integer.MIN_VALUE));
    atlas.put("/receipt/history", RouteMeta.build(RouteType.ACTIVITY, InvoiceHistoryActivity.class, "/receipt/history", "receipt", null, -1, -2147483647));
    atlas.put("/receipt/confirm_addr", RouteMeta.build(RouteType.ACTIVITY, InvoiceConfirmAddrActivity.class, "/receipt/confirm_addr", "receipt", null, -1, -2147483647));
    atlas.put("/receipt/detail", RouteMeta.build(RouteType.ACTIVITY, InvoiceDetailActivity.class, "/receipt/detail", "receipt", null, -1, -2147483647));
    atlas.put("/receipt/info", RouteMeta.build(RouteType.ACTIVITY, InvoiceCustomerManagerActivity.class, "/receipt/info", "receipt", null, -1, -2147483647));
    atlas.put("/receipt/list", RouteMeta.build(RouteType.ACTIVITY, InvoiceListActivity.class, "/receipt/list", "receipt", null, -1, -2147483647));
    atlas.put("/receipt/request", RouteMeta.build(RouteType.ACTIVITY, InvoiceRequestActivity.class, "/receipt/request", "receipt", null, -1, -2147483647));
    atlas.put("/receipt/manager", RouteMeta.build(RouteType.ACTIVITY, InvoiceManagerActivity.class, "/receipt/manager", "receipt", null, -1, -2147483647));
  }
}
