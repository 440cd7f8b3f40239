package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.os.Bundle;

/** The recharge page's end of its sign-in (see PageLoginCallback). */
final class RechargeLoginCallback extends PageLoginCallback {
    RechargeLoginCallback(Activity activity, boolean flag, Bundle data) {
        super(activity, flag, data);
    }
}
