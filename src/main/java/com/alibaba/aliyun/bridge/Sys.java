package com.alibaba.aliyun.bridge;

import android.app.Activity;

/**
 * The page's "SYS" object of the older web screens. No code or page in the tree names a call on it, so it
 * offers none; it holds the screen it was made for.
 */
public class Sys {
    private final Activity mContext;

    public Sys(Activity context) {
        this.mContext = context;
    }
}
