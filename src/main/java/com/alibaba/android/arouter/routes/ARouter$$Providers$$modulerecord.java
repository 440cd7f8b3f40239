/*
 * Fills the map passed to loadInto with one PROVIDER RouteMeta per record service, keyed by the
 * fully qualified service interface name, so a lookup by interface yields the implementing class,
 * its path and the group "record".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.record.impl.PhotoPickServiceImpl;
import com.alibaba.aliyun.record.impl.RecordServiceImpl;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

public class ARouter$$Providers$$modulerecord implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        // Map.put replaces any entry already stored under the same key, so a later group
        // registering this interface name would override this one.
        providers.put("com.alibaba.aliyun.module.record.service.PhotoPickService", RouteMeta.build(RouteType.PROVIDER, PhotoPickServiceImpl.class, "/record/photo/pick", "record", null, -1, Integer.MIN_VALUE));
        providers.put("com.alibaba.aliyun.module.record.service.RecordService", RouteMeta.build(RouteType.PROVIDER, RecordServiceImpl.class, "/record/service", "record", null, -1, Integer.MIN_VALUE));
    }
}
