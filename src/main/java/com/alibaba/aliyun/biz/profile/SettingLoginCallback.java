package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.os.Bundle;

/** The older settings page's end of its sign-in (see PageLoginCallback). */
final class SettingLoginCallback extends PageLoginCallback {
    SettingLoginCallback(Activity activity, boolean flag, Bundle data) {
        super(activity, flag, data);
    }
}
