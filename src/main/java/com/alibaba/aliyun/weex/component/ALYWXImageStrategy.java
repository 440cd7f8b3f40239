/*
 * Weex image strategy with a flag that makes the success listener tile the image.
 */
package com.alibaba.aliyun.weex.component;

import com.taobao.weex.common.WXImageStrategy;

public class ALYWXImageStrategy extends WXImageStrategy {

    public boolean isTiled;
}
