// Stand-in for the Weex engine's component registry: a component type's registered class (WXSDKEngine's), or null.
package com.taobao.weex.ui;

import com.taobao.weex.WXSDKEngine;

public class WXComponentRegistry {
    public static Class<?> getComponent(String type) {
        return WXSDKEngine.getComponentClass(type);
    }
}
