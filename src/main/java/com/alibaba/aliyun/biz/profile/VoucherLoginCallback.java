package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.os.Bundle;

/** The voucher page's end of its sign-in (see PageLoginCallback). */
final class VoucherLoginCallback extends PageLoginCallback {
    VoucherLoginCallback(Activity activity, boolean flag, Bundle data) {
        super(activity, flag, data);
    }
}
