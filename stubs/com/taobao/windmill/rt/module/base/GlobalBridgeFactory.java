// Stand-in for the mini-app runtime's shared bridge factory (com.taobao.windmill.rt.module.base): one module object for all pages.
package com.taobao.windmill.rt.module.base;

import com.taobao.windmill.module.base.JSBridge;

public class GlobalBridgeFactory<T extends JSBridge> extends JSBridgeFactory<T> {
    private T instance;

    public GlobalBridgeFactory(Class<T> clazz) {
        super(clazz);
    }

    @Override
    public synchronized T createInstance() throws Exception {
        if (instance == null) {
            instance = newInstance();
        }
        return instance;
    }
}
