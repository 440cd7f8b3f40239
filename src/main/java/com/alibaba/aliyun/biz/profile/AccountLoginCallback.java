package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.os.Bundle;

/** The account page's end of its sign-in (see PageLoginCallback). */
final class AccountLoginCallback extends PageLoginCallback {
    AccountLoginCallback(Activity activity, boolean flag, Bundle data) {
        super(activity, flag, data);
    }
}
