package com.alibaba.aliyun.biz.profile;

import android.view.View;

/**
 * The voucher detail header's back button: a tap goes to the page's own back handler.
 */
final class HeaderBackListenerFactory {

    private HeaderBackListenerFactory() {
    }

    static View.OnClickListener create(VoucherDetailActivity activity) {
        return activity::onHeaderBackClick;
    }
}
