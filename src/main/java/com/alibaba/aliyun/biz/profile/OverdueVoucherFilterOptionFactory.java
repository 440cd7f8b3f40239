package com.alibaba.aliyun.biz.profile;

import android.content.Context;

import com.alibaba.aliyun.R;

/** The voucher filter's "overdue" choice: status 0, as the newer voucher list asks for it. */
final class OverdueVoucherFilterOptionFactory extends VoucherActivity.VoucherFilterOption {
    OverdueVoucherFilterOptionFactory(Context context) {
        status = 0;
        display = context.getString(R.string.overdue);
    }
}
