/*
 * Screen that shows a header and puts a new meeting list fragment into its container.
 */
package com.alibaba.aliyun.biz.home.yunqi;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/yunqi/meeting")
public class YunQiMeetingActivity extends AliyunBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yunqi_meeting);
        // A click anywhere on the header view, not just a back button, finishes the screen.
        AliyunHeader headerView = (AliyunHeader)findViewById(R.id.common_header);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        YunQiMeetingFragment fragment = new YunQiMeetingFragment();
        transaction.replace(R.id.container, fragment);
        // Commits even after the activity state has been saved, accepting that this transaction
        // may be lost on restore.
        transaction.commitAllowingStateLoss();
    }


}
