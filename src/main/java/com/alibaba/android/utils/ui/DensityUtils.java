package com.alibaba.android.utils.ui;

import android.content.Context;

/** The screen-size and dp/sp helpers of UiKitUtils under the name some views use. */
public class DensityUtils extends UiKitUtils {

    /** Whole dp, as Kotlin views pass it. */
    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    /** Whole sp, as Kotlin views pass it. */
    public static int sp2px(Context context, int sp) {
        return sp2px(context, (float) sp);
    }
}
