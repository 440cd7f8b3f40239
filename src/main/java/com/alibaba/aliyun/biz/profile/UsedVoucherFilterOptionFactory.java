package com.alibaba.aliyun.biz.profile;

import android.content.Context;

import com.alibaba.aliyun.R;

/** The voucher filter's "used" choice: status 2, as the newer voucher list asks for it. */
final class UsedVoucherFilterOptionFactory extends VoucherActivity.VoucherFilterOption {
    UsedVoucherFilterOptionFactory(Context context) {
        status = 2;
        display = context.getString(R.string.been_used);
    }
}
