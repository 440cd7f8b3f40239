package com.alibaba.aliyun.biz.profile;

import android.content.Context;

import com.alibaba.aliyun.R;

/** The voucher filter's "available" choice: status 1, as the newer voucher list asks for it. */
final class AvailableVoucherFilterOptionFactory extends VoucherActivity.VoucherFilterOption {
    AvailableVoucherFilterOptionFactory(Context context) {
        status = 1;
        display = context.getString(R.string.available);
    }
}
