package com.alibaba.android.utils.display;

import com.alibaba.android.utils.ui.UiKitUtils;

/** The screen-size and dp/sp helpers of UiKitUtils under the name some views use. */
public class ScreenUtils extends UiKitUtils {
}
