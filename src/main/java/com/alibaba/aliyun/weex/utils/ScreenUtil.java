package com.alibaba.aliyun.weex.utils;

import com.alibaba.android.utils.ui.UiKitUtils;

/** The display sizes (UiKitUtils) that the native-rendered pages lay out with. */
public class ScreenUtil extends UiKitUtils {
}
