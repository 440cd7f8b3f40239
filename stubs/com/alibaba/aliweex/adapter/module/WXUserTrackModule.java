// Stand-in for the Weex kit's user-track module: a page's commit/enter calls, tracked by nothing here.
package com.alibaba.aliweex.adapter.module;

import com.taobao.weex.common.WXModule;

import java.util.Map;

public class WXUserTrackModule extends WXModule {
    public void commit(String category, String page, String name, Map<String, String> args) {
    }

    public void enter(String name, String url, Map<String, String> args) {
    }
}
