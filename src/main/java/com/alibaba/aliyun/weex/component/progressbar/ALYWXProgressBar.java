package com.alibaba.aliyun.weex.component.progressbar;

import android.content.Context;

/**
 * The plain progress bar of a Weex refresh header: the refresh view takes it, as it takes the loading images, for the
 * header's progress calls (AbstractProgressBar's).
 */
public class ALYWXProgressBar extends AbstractProgressBar {
    public ALYWXProgressBar(Context context) {
        super(context);
    }
}
