/*
 * Acts as a route target that turns a request code into the screen to open.
 * AliyunService.presentSSHList routes here with request code 100, and onCreate then starts
 * EcsListActivity for a result. Both fields are filled from intent extras by
 * ServiceActivity$$ARouter$$Autowired.
 */
package com.alibaba.aliyun.service;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.aliyun.ssh.org.connectbot.EcsListActivity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(
    path = "/service/agent",
    extras = -2147483647
)
public class ServiceActivity extends AliyunBaseActivity {
    @Autowired(name = "requestCode")
    int requestCode;

    @Autowired(name = "callbackId")
    int callbackId;

    public static final int REQUEST_CODE_ECS_LIST = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A missing extra (0) or any code below 100 ends the activity at once. Codes above 100
        // pass this check but match no case in launchActivity, so nothing is launched and the
        // activity stays open.
        if (requestCode < REQUEST_CODE_ECS_LIST){
            finish();
            return;
        }
        launchActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void launchActivity() {
        switch (requestCode) {
            case REQUEST_CODE_ECS_LIST:
                EcsListActivity.launchForResult(this, requestCode);
                break;
            default:
                break;
        }
    }

}
