package com.alibaba.aliyun.biz.ad;

import android.view.View;

/** A tap on the float ball opens its ad's link. */
final class AdClickListener implements View.OnClickListener {
    private final AdBollService service;

    AdClickListener(AdBollService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        service.openAdUrl();
    }
}
