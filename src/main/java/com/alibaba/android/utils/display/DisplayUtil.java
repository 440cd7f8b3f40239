package com.alibaba.android.utils.display;

import com.alibaba.android.utils.ui.UiKitUtils;

/** The screen-size and dp/sp helpers of UiKitUtils under the name the UI kit's list item uses. */
public class DisplayUtil extends UiKitUtils {
}
