/*
 * Adds one entry to the provider map given to loadInto, mapping the share service interface name
 * to a PROVIDER RouteMeta for ShareServiceImpl with path "/share/service" in group "share".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.module.share.impl.ShareServiceImpl;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

public class ARouter$$Providers$$share implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.alibaba.aliyun.module.share.service.ShareService", RouteMeta.build(RouteType.PROVIDER, ShareServiceImpl.class, "/share/service", "share", null, -1, Integer.MIN_VALUE));
    }
}
