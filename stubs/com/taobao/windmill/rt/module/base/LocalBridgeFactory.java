// Stand-in for the mini-app runtime's per-page bridge factory (com.taobao.windmill.rt.module.base): a new module object each time.
package com.taobao.windmill.rt.module.base;

import com.taobao.windmill.module.base.JSBridge;

public class LocalBridgeFactory<T extends JSBridge> extends JSBridgeFactory<T> {
    public LocalBridgeFactory(Class<T> clazz) {
        super(clazz);
    }

    @Override
    public T createInstance() throws Exception {
        return newInstance();
    }
}
