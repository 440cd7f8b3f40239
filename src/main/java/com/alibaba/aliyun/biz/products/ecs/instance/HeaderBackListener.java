package com.alibaba.aliyun.biz.products.ecs.instance;

import android.app.Activity;
import android.view.View;

/**
 * The bandwidth page's header back button: closes the page.
 */
public class HeaderBackListener implements View.OnClickListener {
    private final Activity activity;

    public HeaderBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
