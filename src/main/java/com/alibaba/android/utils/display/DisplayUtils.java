package com.alibaba.android.utils.display;

import com.alibaba.android.utils.ui.UiKitUtils;

/** The screen-size helpers of {@link UiKitUtils}, under the name some callers use. */
public class DisplayUtils extends UiKitUtils {
}
