package com.alibaba.android.arouter.routes;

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
 * from the @Route annotations of the invoice screens that the build holds.
 */
public class ARouter$$Group$$receipt implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/receipt/addr", RouteMeta.build(RouteType.ACTIVITY, InvoiceAddressListActivity.class, "/receipt/addr", "receipt", null, -1, -2147483647));
    atlas.put("/receipt/editemail", RouteMeta.build(RouteType.ACTIVITY, InvoiceEditEmailActivity.class, "/receipt/editemail", "receipt", null, -1, Integer.MIN_VALUE));
    atlas.put("/receipt/emailaddr", RouteMeta.build(RouteType.ACTIVITY, InvoiceEmailManagerActivity.class, "/receipt/emailaddr", "receipt", null, -1, Integer.MIN_VALUE));
    atlas.put("/receipt/history", RouteMeta.build(RouteType.ACTIVITY, InvoiceHistoryActivity.class, "/receipt/history", "receipt", null, -1, -2147483647));
    atlas.put("/receipt/manager", RouteMeta.build(RouteType.ACTIVITY, InvoiceManagerActivity.class, "/receipt/manager", "receipt", null, -1, -2147483647));
  }
}
