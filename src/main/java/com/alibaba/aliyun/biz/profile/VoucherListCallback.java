package com.alibaba.aliyun.biz.profile;

import com.alibaba.aliyun.component.datasource.entity.promotion.VoucherEntity;
import com.alibaba.aliyun.widget.AbstractListActivity;

import java.util.List;

/** A refreshed voucher page: the list shows it, drawn for the status it was asked with. */
final class VoucherListCallback extends AbstractListActivity<VoucherAdapter>.ResultCallback<List<VoucherEntity>> {
    private final VoucherActivity activity;
    private final long status;

    VoucherListCallback(VoucherActivity activity, long status) {
        activity.super();
        this.activity = activity;
        this.status = status;
    }

    @Override
    public void bindAdapterData(List<VoucherEntity> data) {
        activity.voucherAdapter.setVoucherStatus(status);
        activity.voucherAdapter.setList(data);
    }
}
