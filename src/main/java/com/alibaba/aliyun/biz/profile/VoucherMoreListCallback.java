package com.alibaba.aliyun.biz.profile;

import com.alibaba.aliyun.component.datasource.entity.promotion.VoucherEntity;
import com.alibaba.aliyun.widget.AbstractListActivity;

import java.util.List;

/** The next voucher page is added under the list (an empty page adds nothing). */
final class VoucherMoreListCallback extends AbstractListActivity<VoucherAdapter>.PagedResultCallback<List<VoucherEntity>> {
    private final VoucherActivity activity;

    VoucherMoreListCallback(VoucherActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void bindAdapterData(List<VoucherEntity> data) {
        if (data != null && !data.isEmpty()) {
            activity.voucherAdapter.setMoreList(data);
        }
    }
}
