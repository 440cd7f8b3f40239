/*
 * Shows the notification settings screen. Two checkboxes are loaded from shared preferences under
 * keys made of the current user id plus accept_notice and accept_time, defaulting to on and off.
 * When notifications are off, the row holding the time option is hidden. Each checkbox gets a
 * click listener that receives this activity.
 */
package com.alibaba.aliyun.biz.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.widget.BaseActivity;
import com.alibaba.aliyun.widget.Header;

public class NoticeSettingActivity extends BaseActivity {

    private static final String ACCEPT_TIME = "accept_time";
    private static final String ACCEPT_NOTICE = "accept_notice";

    private LinearLayout ll_accept_time;

    private CheckBox mNoticeRemind;
    private CheckBox mNoticeRemindTime;

    private Header mHeader;

    public static void launch(Context context) {
        Intent intent = new Intent(context, NoticeSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_setting);
        renderHeader();
        initView();
    }

    private void renderHeader() {
        mHeader = (Header) this.findViewById(R.id.common_header);
        mHeader.setTitle(getString(R.string.setting_notice));
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new NoticeBackClickListener(this));
    }

    private void initView() {
        ll_accept_time = (LinearLayout) findViewById(R.id.ll_accept_time);

        mNoticeRemind = (CheckBox) findViewById(R.id.notify_remind);
        // The key is the user id followed by the suffix, so each account keeps its own setting.
        // The default is true, so a user with no saved value starts with notices on.
        boolean acceptNotice = AppContext.prefs.getBoolean(AppContext.getCurrentUid() + ACCEPT_NOTICE, true);
        mNoticeRemind.setChecked(acceptNotice);

        mNoticeRemindTime = (CheckBox) findViewById(R.id.remind_time);
        boolean acceptTime = AppContext.prefs.getBoolean(AppContext.getCurrentUid() + ACCEPT_TIME, false);
        // The time row is only hidden here, never shown again, while its checkbox still gets its
        // saved state just below.
        if (!acceptNotice){
            ll_accept_time.setVisibility(View.GONE);
        }
        mNoticeRemindTime.setChecked(acceptTime);

        mNoticeRemind.setOnClickListener(new NoticeRemindClickListener(this));

        mNoticeRemindTime.setOnClickListener(new NoticeRemindTimeClickListener(this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
