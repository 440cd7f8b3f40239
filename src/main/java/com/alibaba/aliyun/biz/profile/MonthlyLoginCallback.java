package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.os.Bundle;

/** The monthly page's end of its sign-in (see PageLoginCallback). */
final class MonthlyLoginCallback extends PageLoginCallback {
    MonthlyLoginCallback(Activity activity, boolean flag, Bundle data) {
        super(activity, flag, data);
    }
}
