/*
 * Exposes logging to Weex JavaScript, forwarding the tag and message to Logger at the level each
 * method names; the deprecated p logs at info level, like i.
 */
package com.alibaba.aliyun.weex.module;

import com.alibaba.android.utils.app.Logger;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

@SuppressWarnings("unused")
public class ALYLogModule extends WXModule {

    @JSMethod
    @Deprecated
    public void p(String l, String s) {
        Logger.info(l, s);
    }

    @JSMethod
    public void d(String l, String s) {
        Logger.debug(l, s);
    }

    @JSMethod
    public void i(String l, String s) {
        Logger.info(l, s);
    }

    @JSMethod
    public void e(String l, String s) {
        Logger.error(l, s);
    }
}
