package com.alibaba.android.utils.ui;

/** The screen-size and dp/sp helpers of UiKitUtils under the name some views use. */
public class DensityUtils extends UiKitUtils {
}
