package com.alibaba.aliyun.biz.products.dns;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.aliyun.windvane.activity.WindvaneActivity;

/**
 * A banner page's click in {@link DnsMainBannerAdapter}: the banner's link opens in the web container, as
 * the other domain pages' banners do.
 */
class BannerClickListener implements View.OnClickListener {
    private final DnsMainBannerAdapter adapter;
    private final int position;

    BannerClickListener(DnsMainBannerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String link = adapter.mBannerList.get(position).jumpUrl;
        if (!TextUtils.isEmpty(link)) {
            WindvaneActivity.launch(adapter.mContext, link);
        }
    }
}
