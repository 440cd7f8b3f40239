package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.launcher.AppContext;

/**
 * The notices switch of the notice settings: keeps its state under the user's "accept_notice" key, which the page
 * reads, and shows the time row only while notices are on (as the page does when it opens).
 */
final class NoticeRemindClickListener implements View.OnClickListener {
    private final Activity activity;

    NoticeRemindClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean accept = ((CheckBox) v).isChecked();
        AppContext.prefs.edit().putBoolean(AppContext.getCurrentUid() + "accept_notice", accept).apply();
        activity.findViewById(R.id.ll_accept_time).setVisibility(accept ? View.VISIBLE : View.GONE);
    }
}
