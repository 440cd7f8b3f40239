// Stand-in for the Weex engine's host set-up (com.taobao.weex.TBWXSDKEngine): there is no JS engine to start here.
package com.taobao.weex;

public class TBWXSDKEngine {
    public static void initSDKEngine() {}
}
