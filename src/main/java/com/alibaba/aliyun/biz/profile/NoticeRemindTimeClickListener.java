package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.aliyun.launcher.AppContext;

/** The time switch of the notice settings: keeps its state under the user's "accept_time" key, which the page reads. */
final class NoticeRemindTimeClickListener implements View.OnClickListener {
    NoticeRemindTimeClickListener(Activity activity) {
    }

    @Override
    public void onClick(View v) {
        AppContext.prefs.edit().putBoolean(AppContext.getCurrentUid() + "accept_time", ((CheckBox) v).isChecked()).apply();
    }
}
