package com.alibaba.aliyun.weex.module;

import com.taobao.weex.common.WXModule;

/**
 * The page's "event" module.
 */
public class ALYWXEventModule extends WXModule {
}
