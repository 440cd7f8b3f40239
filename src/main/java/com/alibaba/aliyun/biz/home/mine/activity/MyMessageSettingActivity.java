/*
 * Shows whether the system allows this app's notifications and opens the system notification
 * settings when the row is tapped.
 */
package com.alibaba.aliyun.biz.home.mine.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.utils.NotificationsUtils;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/mine/messageSetting")
public class MyMessageSettingActivity extends AliyunBaseActivity {
    KAliyunHeader2 mHeader;
    TextView notifyStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_message_setting);
        mHeader = (KAliyunHeader2) findViewById(R.id.header);
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(v -> finish());
        mHeader.setTitle(getString(R.string.msg_notice));
        notifyStatus = (TextView) findViewById(R.id.notify_switch_status);
        findViewById(R.id.notify_switch_layout).setOnClickListener((v -> NotificationsUtils.openNotificationSetting(this)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done in onResume rather than onCreate, so coming back from the system settings page
        // shows the state just chosen there.
        notifyStatus.setText(NotificationsUtils.isNotificationEnabled(this) ? getString(R.string.msg_notice_on) : getString(R.string.msg_notice_off));
    }
}
