package com.alibaba.aliyun.weex.http;

import com.taobao.weex.common.WXModule;

/**
 * The page's "stream" module.
 */
public class ALYWXStreamModule extends WXModule {
}
