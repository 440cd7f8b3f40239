// Stand-in for the Weex render strategy values.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC,
    APPEND_ONCE,
    DATA_RENDER
}
