// Stand-in for the Weex kit's engine start: starts the Weex engine stand-in with the host's application and adapters.
package com.alibaba.aliweex;

import com.taobao.weex.WXSDKEngine;

public class AliWXSDKEngine {
    public static void initSDKEngine() {
        AliWeex aliWeex = AliWeex.getInstance();
        AliWeex.Config config = aliWeex.getConfig();
        WXSDKEngine.initialize(aliWeex.getApplication(), config == null ? null : config.getInitConfig());
    }
}
